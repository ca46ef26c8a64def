/*
 * Zero-argument factory tied to a MainActivity. invoke builds a new SessionLoader when index is 0
 * and a new SessionRepository for any other index, each given the activity.
 */
package app.history;

import com.mivitec.app.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the object selected by index for MainActivity.
public final class MainActivityFactory extends Lambda<Object> implements Function0<Object> {
    public final MainActivity activity;
    public final int index;

    public MainActivityFactory(MainActivity activity, int index) {
        // super(0) sets the lambda's arity to zero, which matches Function0.
        super(0);
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return new SessionLoader(this.activity);
            default:
                return new SessionRepository(this.activity);
        }
    }
}
