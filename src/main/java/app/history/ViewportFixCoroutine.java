package app.history;

import android.webkit.WebView;

import com.mivitec.app.WebActivity;

public final class ViewportFixCoroutine extends Q0.g_2 implements W0.p_2 {
  public final WebActivity activity;
  public final String script;

  public ViewportFixCoroutine(WebActivity webActivity, O0.d_2 continuation) {
    super(2, continuation);
    this.activity = webActivity;
    // Forces a device-width viewport with zoom off, creating the meta tag if the page lacks one.
    // The style is found by id, so repeat runs update one tag instead of adding more. Errors are
    // swallowed, so a page with no head stays unchanged.
    this.script = "(function(){\ntry{\n    var m = document.querySelector('meta[name=viewport]');\n    var v = 'width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no';\n    if(!m){ m = document.createElement('meta'); m.name='viewport'; document.head.appendChild(m); }\n    m.setAttribute('content', v);\n\n    var s = document.getElementById('kg-viewport-fix');\n    if(!s){ s=document.createElement('style'); s.id='kg-viewport-fix'; document.head.appendChild(s); }\n    s.textContent = 'html,body{-webkit-text-size-adjust:100%!important;text-size-adjust:100%!important;}';\n}catch(e){}\n})();";
  }

  @Override
  public final O0.d_2 c(O0.d_2 continuation, Object obj) {
    return new ViewportFixCoroutine(this.activity, continuation);
  }

  @Override
  public final Object g(Object obj, Object obj2) {
    return ((ViewportFixCoroutine) c((O0.d_2) obj2, (g1.v_2) obj)).q(K0.h_2.a);
  }

  @Override
  public final Object q(Object obj) {
    x1.d_2.h0(obj);
    WebView webView = (WebView) this.activity.vb.web;
    // No result callback; the script's return value is not used.
    webView.evaluateJavascript(this.script, null);
    return K0.h_2.a;
  }
}
