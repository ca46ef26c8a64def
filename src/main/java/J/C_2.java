package J;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;

public final class C_2 implements View.OnApplyWindowInsetsListener {
    public final View b;
    public final o_2 c;
    public q0_2 a;

    public C_2(View view, o_2 listener) {
        this.b = view;
        this.c = listener;
        a = null;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {
        final q0_2 wrap = q0_2.d(v, insets);
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk < 30) {
            D.a(insets, this.b);
            // Below API 30, insets equal to the last ones skip storing them and the B_2.c call;
            // the listener still runs.
            if (wrap.equals(this.a)) {
                return c.a(v, wrap).c();
            }
        }
        this.a = wrap;
        final q0_2 applied = c.a(v, wrap);
        // From API 30 on, the result is returned without the B_2.c call.
        if (sdk >= 30) {
            return applied.c();
        }
        // Reading O_2.a initializes O_2
        final Field field = O_2.a;
        B_2.c(v);
        return applied.c();
    }
}
