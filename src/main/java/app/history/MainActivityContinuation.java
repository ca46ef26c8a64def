/*
 * Holds the state that lets MainActivity.refreshVipStatus suspend and later resume. invokeSuspend
 * stores the resumed result in value and sets the top bit of flags. It then calls refreshVipStatus
 * again with this object as its continuation.
 */
package app.history;

import com.mivitec.app.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for the suspending MainActivity.refreshVipStatus call.
public final class MainActivityContinuation extends ContinuationImpl {
    public final MainActivity activity;
    public MainActivity currentActivity;
    public Object value;
    public int flags;

    public MainActivityContinuation(MainActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.flags |= Integer.MIN_VALUE;
        return this.activity.refreshVipStatus(this);
    }
}
