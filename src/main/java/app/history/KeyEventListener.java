/*
 * Turns remote-control keys into actions on a target that kind selects. Kind 0 passes arrows and
 * Enter into page script through window.__kg_key. Kind 1 drives the WebView directly: up and down
 * scroll, left and right move focus with synthetic Tab presses, and Back steps through history.
 * Any other kind treats the target as a WebActivity. Returning true consumes the key, and
 * returning false leaves it to default handling.
 */
package app.history;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.mivitec.app.WebActivity;

import kotlin.jvm.internal.Intrinsics;

// Routes D-pad, Enter and Back keys to a WebView or a WebActivity, depending on kind.
public final class KeyEventListener implements View.OnKeyListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public KeyEventListener(final KeyEvent.Callback target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        // kind decides how target is cast. If kind and the target's type do not match, a
        // ClassCastException is thrown when the first key arrives.
        switch (this.kind) {
            case 0: {
                final WebView wv = (WebView) this.target;
                Intrinsics.checkNotNullParameter(wv, "$wv");
                // Only ACTION_DOWN is handled; key-up events return false and pass on
                // unhandled.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // The "window.__kg_key &&" guard makes the script do nothing on pages that
                        // never define that function. The key is still reported as consumed.
                        wv.evaluateJavascript("window.__kg_key && __kg_key('ArrowUp');", null);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        wv.evaluateJavascript("window.__kg_key && __kg_key('ArrowDown');", null);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        wv.evaluateJavascript("window.__kg_key && __kg_key('ArrowLeft');", null);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        wv.evaluateJavascript("window.__kg_key && __kg_key('ArrowRight');", null);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    // DPAD_CENTER and ENTER both map to Enter.
                    case KeyEvent.KEYCODE_ENTER:
                        wv.evaluateJavascript("window.__kg_key && __kg_key('Enter');", null);
                        return true;
                    default:
                        // Back and every other key return false, so the system handles them as
                        // usual.
                        return false;
                }
            }
            case 1: {
                final WebView wv = (WebView) this.target;
                Intrinsics.checkNotNullParameter(wv, "$wv");
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back is consumed only while the WebView has history. On the first page,
                        // returning false lets the activity's own Back handling run.
                        if (wv.canGoBack()) {
                            wv.goBack();
                        } else {
                            return false;
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // With false, pageUp scrolls by about half the visible height and does not
                        // jump to the top. pageDown below works the same way.
                        wv.pageUp(false);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        wv.pageDown(false);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Shift+Tab moves focus backwards
                        Intrinsics.checkNotNull(view);
                        // TAB is sent as down then up so the view sees a full keystroke.
                        view.dispatchKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB, 0, KeyEvent.META_SHIFT_ON));
                        // The synthetic events carry time 0. Only action, key code and meta state
                        // matter to the view.
                        view.dispatchKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_TAB, 0, KeyEvent.META_SHIFT_ON));
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        Intrinsics.checkNotNull(view);
                        // A plain Tab with meta state 0 moves focus forward, the mirror of the
                        // Shift+Tab case.
                        view.dispatchKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB, 0, 0));
                        view.dispatchKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_TAB, 0, 0));
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // view is the view this listener was called for. checkNotNull throws if
                        // onKey receives null.
                        Intrinsics.checkNotNull(view);
                        // This listener steps aside while Enter goes to the view, which would
                        // otherwise hand the key back here without end.
                        view.setOnKeyListener(null);
                        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                        // The listener is put back right after the up event, so the next key
                        // reaches it again.
                        view.setOnKeyListener(this);
                        return true;
                    default:
                        return false;
                }
            }
            default: {
                // Any kind other than 0 or 1 lands here, so target must be a WebActivity.
                final WebActivity activity = (WebActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // As above, Enter goes to the view without passing this listener again.
                        view.setOnKeyListener(null);
                        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                        view.setOnKeyListener(this);
                        return true;
                    case KeyEvent.KEYCODE_BACK: {
                        // chrome must be set before Back arrives; if it is null this throws
                        // instead of returning.
                        final AppChromeClient chrome = activity.chrome;
                        if (chrome == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("chrome");
                            throw null;
                        }
                        // Back calls onHideCustomView on the activity's chrome client and is
                        // always consumed. Through this path Back never reaches the activity's
                        // default handling.
                        chrome.onHideCustomView();
                        return true;
                    }
                    default:
                        // Arrow keys are not handled in this branch, so they go on to the view's
                        // normal focus movement.
                        return false;
                }
            }
        }
    }
}
