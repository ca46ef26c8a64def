package app.history;

import com.mivitec.app.MainActivity;

// Supplies the object selected by index for MainActivity.
public final class MainActivityFactory extends X0.i_2 implements W0.a_2 {
    public final MainActivity activity;
    public final int index;

    public MainActivityFactory(MainActivity activity, int i) {
        super(0);
        this.index = i;
        this.activity = activity;
    }

    /**
     * Index 0 gives a new SessionLoader, any other index a new SessionRepository; nothing is
     * cached between calls.
     */
    @Override
    public final Object a() {
        switch (this.index) {
            case 0:
                return new SessionLoader(this.activity);
            default:
                return new SessionRepository(this.activity);
        }
    }
}
