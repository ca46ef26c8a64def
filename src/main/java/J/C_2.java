package J;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class C_2 implements View.OnApplyWindowInsetsListener {
    public final View b;
    public final OnApplyWindowInsetsListener c;
    public WindowInsetsCompat a;

    public C_2(View view, OnApplyWindowInsetsListener listener) {
        this.b = view;
        this.c = listener;
        a = null;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {
        final WindowInsetsCompat wrap = WindowInsetsCompat.toWindowInsetsCompat(insets, v);
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk < 30) {
            // Below API 30, insets equal to the last ones skip storing them and the
            // requestApplyInsets call; the listener still runs.
            if (wrap.equals(this.a)) {
                return c.onApplyWindowInsets(v, wrap).toWindowInsets();
            }
        }
        this.a = wrap;
        final WindowInsetsCompat applied = c.onApplyWindowInsets(v, wrap);
        // From API 30 on, the result is returned without the requestApplyInsets call.
        if (sdk >= 30) {
            return applied.toWindowInsets();
        }
        ViewCompat.requestApplyInsets(v);
        return applied.toWindowInsets();
    }
}
