/*
 * Holds the views of either screen layout behind one ViewBinding type. The constructor that ran
 * decides which fields are filled and which stay null.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * The views of activity_main (button, box, label) or of activity_web (fullscreen container,
 * WebView), bound by MainActivity and WebActivity.
 */
public final class ActivityBinding implements ViewBinding {
    private final View rootView;
    /**
     * Set by both constructors; for the web layout it is the root container itself.
     */
    public final View topView;
    public final View contentView;
    public final View checkBox;
    public final View fullscreen;
    public final View web;

    public ActivityBinding(LinearLayout rootView, Button topView, CheckBox checkBox, TextView contentView) {
        this.rootView = rootView;
        this.topView = topView;
        this.checkBox = checkBox;
        this.contentView = contentView;
        this.fullscreen = null;
        this.web = null;
    }

    /**
     * The kind argument only tells this overload apart and is not stored. contentView and web
     * point to the same WebView, while checkBox stays null.
     */
    public ActivityBinding(FrameLayout rootView, FrameLayout fullscreen, WebView web, int kind) {
        this.rootView = rootView;
        this.topView = rootView;
        this.checkBox = null;
        this.contentView = web;
        this.fullscreen = fullscreen;
        this.web = web;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
