package app.history;

import S.Q_2;
import S.S_2;

import android.webkit.WebView;

import com.mivitec.app.WebActivity;

/**
 * One class serves several lambdas: id picks the body and the type captured must have, so each id
 * must be built with its matching capture.
 */
public final class WebLambda extends X0.i_2 implements W0.l_2 {
  public final int id;
  public final Object captured;

  public WebLambda(int id, Object captured) {
    super(1);
    this.id = id;
    this.captured = captured;
  }

  @Override
  public final Object l(Object o) {
    switch (this.id) {
      case 0: {
        X0.h_2.e((androidx.activity.A_2) o, "$this$addCallback");
        WebActivity activity = (WebActivity) this.captured;
        // Back first leaves fullscreen video, then walks WebView history, and finishes the
        // activity only when there is no history left.
        if (activity.customView != null) {
          AppChromeClient appChromeClient = activity.chrome;
          if (appChromeClient != null) {
            appChromeClient.onHideCustomView();
            return K0.h_2.a;
          }
          X0.h_2.h("chrome");
          throw null;
        }
        WebView webView = (WebView) activity.vb.web;
        if (webView.canGoBack()) {
          WebView webView2 = (WebView) activity.vb.web;
          webView2.goBack();
        } else {
          activity.finish();
        }
        return K0.h_2.a;
      }
      case 1:
        // Prints a collection that contains itself as a marker instead of recursing forever.
        return o == this.captured ? "(this Collection)" : String.valueOf(o);
      case 2: {
        Throwable e = (Throwable) o;
        Q_2 owner = (Q_2) this.captured;
        if (e != null) {
          owner.h.J(new S_2(e));
        }
        if (owner.j.c != K0.g_2.a) {
          ((U.i_2) owner.j.a()).close();
        }
        return K0.h_2.a;
      }
      case 3: {
        b1.a_2 range = (b1.c_2) o;
        X0.h_2.e(range, "it");
        CharSequence text = (CharSequence) this.captured;
        X0.h_2.e(text, "<this>");
        // The range end is inclusive, hence +1: a range from 2 to 4 returns the characters at 2, 3
        // and 4.
        int end = range.c + 1;
        return text.subSequence(range.b, end).toString();
      }
      default:
        ((o1.h_2) this.captured).b();
        return K0.h_2.a;
    }
  }
}
