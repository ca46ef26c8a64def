package app.history;

import com.mivitec.app.WebActivity;

// Supplies the object selected by index for WebActivity; the last index starts a page load instead.
public final class WebActivityFactory extends X0.i_2 implements W0.a_2 {
    public final WebActivity activity;
    public final int index;

    public WebActivityFactory(WebActivity webActivity, int i) {
        super(0);
        this.index = i;
        this.activity = webActivity;
    }

    @Override
    public final Object a() {
        // Indices 0 to 4 each return a new object; any other index launches WebPageLoader for the
        // activity and returns K0.h_2.a.
        switch (this.index) {
            case 0:
                return new WebActivityClient(this.activity);
            case 1:
                return new WebActivityHandler(this.activity);
            case 2:
                return new SessionLoader(this.activity);
            case 3:
                return new WebActivityModel(this.activity);
            case 4:
                return new SessionRepository(this.activity);
            default: {
                // A new load starts on every call with such an index; nothing is cached.
                WebActivity webActivity = this.activity;
                g1.w_2.i(androidx.lifecycle.H_2.e(webActivity), null, 0, new WebPageLoader(webActivity, null), 3);
                return K0.h_2.a;
            }
        }
    }
}
