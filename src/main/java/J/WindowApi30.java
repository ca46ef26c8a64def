/*
 * Thin static wrapper that passes the decor-fits-system-windows flag on to the window.
 */
package J;

import android.view.Window;

public abstract class WindowApi30 {
    /**
     * Available only from API 30; callers must check the level first.
     */
    public static void setDecorFitsSystemWindows(Window window, boolean fits) {
        window.setDecorFitsSystemWindows(fits);
    }
}
