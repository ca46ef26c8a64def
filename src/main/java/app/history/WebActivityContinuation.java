package app.history;

import com.mivitec.app.WebActivity;

// Continuation state for the suspending WebActivity.injectAdBlockCss call.
public final class WebActivityContinuation extends Q0.b_2 {
    public final WebActivity activity;
    public WebActivity currentActivity;
    public Object value;
    public int flags;

    public WebActivityContinuation(WebActivity activity, O0.d_2 completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object q(Object obj) {
        // Stores the resumed result, sets the top bit of flags and re-enters injectAdBlockCss with
        // this same object.
        this.value = obj;
        this.flags |= Integer.MIN_VALUE;
        return WebActivity.injectAdBlockCss(this.activity, this);
    }
}
