package app.history;

import android.webkit.WebView;

import com.mivitec.app.WebActivity;

/**
 * Runs the given script once in the activity's WebView; the result callback is null, so whatever
 * the script returns is dropped.
 */
public final class ScriptEvalCoroutine extends Q0.g_2 implements W0.p_2 {
  public final WebActivity activity;
  public final String script;

  public ScriptEvalCoroutine(WebActivity webActivity, String str, O0.d_2 continuation) {
    super(2, continuation);
    this.activity = webActivity;
    this.script = str;
  }

  @Override
  public final O0.d_2 c(O0.d_2 continuation, Object obj) {
    // Each start gets a fresh instance carrying the same activity and script.
    return new ScriptEvalCoroutine(this.activity, this.script, continuation);
  }

  @Override
  public final Object g(Object obj, Object obj2) {
    return ((ScriptEvalCoroutine) c((O0.d_2) obj2, (g1.v_2) obj)).q(K0.h_2.a);
  }

  @Override
  public final Object q(Object obj) {
    x1.d_2.h0(obj);
    WebView webView = (WebView) this.activity.vb.web;
    webView.evaluateJavascript(this.script, null);
    return K0.h_2.a;
  }
}
