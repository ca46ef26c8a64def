package J;

import android.view.Window;

public abstract class V_2 {
    /**
     * Available only from API 30; callers must check the level first.
     */
    public static void a(Window window, boolean fits) {
        window.setDecorFitsSystemWindows(fits);
    }
}
