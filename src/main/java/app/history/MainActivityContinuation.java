package app.history;

import com.mivitec.app.MainActivity;

// Continuation state for the suspending MainActivity.refreshVipStatus call.
public final class MainActivityContinuation extends Q0.b_2 {
    public final MainActivity activity;
    public MainActivity currentActivity;
    public Object value;
    public int flags;

    public MainActivityContinuation(MainActivity activity, O0.d_2 completion) {
        super(completion);
        this.activity = activity;
    }

    /**
     * Stores the resumed result, sets the top bit of flags and re-enters refreshVipStatus with
     * this same object.
     */
    @Override
    public final Object q(Object obj) {
        this.value = obj;
        this.flags |= Integer.MIN_VALUE;
        return MainActivity.refreshVipStatus(this.activity, this);
    }
}
