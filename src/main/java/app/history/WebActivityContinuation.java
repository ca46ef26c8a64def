/*
 * Holds the state that lets WebActivity.injectAdBlockCss suspend and resume. invokeSuspend saves
 * the resumed result in value and sets the top bit of flags. It then calls injectAdBlockCss again
 * with this object as its continuation.
 */
package app.history;

import com.mivitec.app.WebActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for the suspending WebActivity.injectAdBlockCss call.
public final class WebActivityContinuation extends ContinuationImpl {
    public final WebActivity activity;
    public WebActivity currentActivity;
    public Object value;
    public int flags;

    public WebActivityContinuation(WebActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.flags |= Integer.MIN_VALUE;
        return this.activity.injectAdBlockCss(this);
    }
}
