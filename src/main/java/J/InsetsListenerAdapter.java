/*
 * Bridges the platform insets callback to an androidx OnApplyWindowInsetsListener. Each
 * WindowInsets is wrapped as WindowInsetsCompat for the view and handed to the listener. The
 * listener's result is unwrapped and returned. The last wrapped insets are kept in lastInsets
 * across calls; below API 30 they decide whether a repeated delivery skips storing and the
 * requestApplyInsets call.
 */
package J;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListenerAdapter implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final OnApplyWindowInsetsListener listener;
    /**
     * Holds the insets from the most recent delivery that stored them. It is null until the first
     * call, so the first delivery never matches it.
     */
    public WindowInsetsCompat lastInsets;

    public InsetsListenerAdapter(View view, OnApplyWindowInsetsListener listener) {
        this.view = view;
        this.listener = listener;
        lastInsets = null;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {
        final WindowInsetsCompat wrap = WindowInsetsCompat.toWindowInsetsCompat(insets, v);
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk < 30) {
            // Below API 30, insets equal to the last ones skip storing them and the
            // requestApplyInsets call; the listener still runs.
            if (wrap.equals(this.lastInsets)) {
                return listener.onApplyWindowInsets(v, wrap).toWindowInsets();
            }
        }
        this.lastInsets = wrap;
        final WindowInsetsCompat applied = listener.onApplyWindowInsets(v, wrap);
        // From API 30 on, the result is returned without the requestApplyInsets call.
        if (sdk >= 30) {
            return applied.toWindowInsets();
        }
        ViewCompat.requestApplyInsets(v);
        return applied.toWindowInsets();
    }
}
