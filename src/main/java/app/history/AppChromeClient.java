/*
 * Drives fullscreen video for a WebActivity's web view and answers page permission requests.
 * onShowCustomView moves the page's fullscreen view into the activity's fullscreen FrameLayout,
 * hides the web view and system bars, and keeps the screen on; onHideCustomView undoes each of
 * those steps. The two methods share the activity's customView and customViewCallback fields,
 * which are non-null only while a fullscreen view is shown. A permission request is granted in
 * full only when it comes from the app's own origin and is denied otherwise.
 */
package app.history;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.mivitec.app.WebActivity;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import kotlin.jvm.internal.Intrinsics;

/**
 * WebChromeClient приложения: полноэкранное видео и разрешения.
 */
public final class AppChromeClient extends WebChromeClient {

    public final WebActivity activity;

    public AppChromeClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Only one fullscreen view is kept at a time. A second request while one is shown is
        // declined at once through its own callback, and the first view stays in place.
        if (this.activity.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        this.activity.customView = view;
        this.activity.customViewCallback = callback;
        ((FrameLayout) this.activity.vb.fullscreen).removeAllViews();
        // The view takes focus so that key events, including those for the listener set at the
        // end, reach it rather than the hidden web view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        ((FrameLayout) this.activity.vb.fullscreen).addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.activity.vb.fullscreen.setBackgroundColor(Color.BLACK);
        this.activity.vb.fullscreen.setVisibility(View.VISIBLE);
        // Raises the container above its sibling views so the video is drawn on top.
        this.activity.vb.fullscreen.bringToFront();
        View webView = this.activity.vb.web;
        Intrinsics.checkNotNullExpressionValue(webView, "web");
        webView.setVisibility(View.GONE);
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowInsetsControllerCompat controller = this.activity.insetsController;
        // insetsController is a late-initialized property of the activity; reading it before it is
        // set throws UninitializedPropertyAccessException.
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("insetsController");
            throw null;
        }
        controller.hide(WindowInsetsCompat.Type.systemBars());
        WindowInsetsControllerCompat controller2 = this.activity.insetsController;
        if (controller2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("insetsController");
            throw null;
        }
        // With this behavior, the hidden bars come back briefly when the user swipes from a screen
        // edge, then hide again.
        controller2.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        view.setOnKeyListener(new KeyEventListener(this.activity, 2));
    }

    @Override
    public void onHideCustomView() {
        // Each step here either checks for null or only resets state, so the method still runs
        // through when no fullscreen view is shown.
        View cv = this.activity.customView;
        if (cv != null) {
            ((FrameLayout) this.activity.vb.fullscreen).removeView(cv);
        }
        this.activity.customView = null;
        WebChromeClient.CustomViewCallback cb = this.activity.customViewCallback;
        // The stored callback is invoked once to tell WebView the fullscreen view is gone, then
        // cleared.
        if (cb != null) cb.onCustomViewHidden();
        this.activity.customViewCallback = null;
        this.activity.vb.fullscreen.setVisibility(View.GONE);
        View webView = this.activity.vb.web;
        Intrinsics.checkNotNullExpressionValue(webView, "web");
        webView.setVisibility(View.VISIBLE);
        // Clears the keep-screen-on flag added in onShowCustomView, so the screen can time out
        // again.
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowInsetsControllerCompat controller = this.activity.insetsController;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("insetsController");
            throw null;
        }
        controller.show(WindowInsetsCompat.Type.systemBars());
        // From API 27 onward the method ends here; at 26 and below, the web view is also switched
        // to software rendering after leaving fullscreen.
        if (Build.VERSION.SDK_INT > 26) {
            return;
        }
        this.activity.vb.web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onPermissionRequest(android.webkit.PermissionRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        // The origin is compared by scheme, host and port, so a page from a subdomain or another
        // port is denied every resource it asks for.
        if (isAppOrigin(request.getOrigin())) {
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }

    private static boolean isAppOrigin(Uri origin) {
        // A request with no origin is treated as foreign and denied.
        if (origin == null) {
            return false;
        }
        Uri app = Uri.parse("https://streaming.example");
        return app.getScheme().equalsIgnoreCase(String.valueOf(origin.getScheme()))
            && app.getHost().equalsIgnoreCase(String.valueOf(origin.getHost()))
            && origin.getPort() == app.getPort();
    }
}
