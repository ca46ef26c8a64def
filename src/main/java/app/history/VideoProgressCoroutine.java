package app.history;

import android.webkit.WebView;

import com.mivitec.app.WebActivity;

public final class VideoProgressCoroutine extends Q0.g_2 implements W0.p_2 {
  public final WebActivity activity;
  public final String script;

  public VideoProgressCoroutine(WebActivity webActivity, O0.d_2 continuation) {
    super(2, continuation);
    this.activity = webActivity;
    // The window.__kg_hist guard makes repeated injection a no-op, so only one 15-second timer
    // runs per page. Values are whole milliseconds; a NaN duration becomes 0, and a page with no
    // video reports 0 and 0.
    this.script = "(function(){\n  if(window.__kg_hist) return; window.__kg_hist = true;\n  function send(){\n    var v = document.querySelector('video');\n    var pos = 0, dur = 0;\n    if(v){ pos = Math.floor(v.currentTime*1000); dur = Math.floor((v.duration||0)*1000); }\n    window.AndroidApp.onVideoProgress(location.href, document.title||'', pos, dur);\n  }\n  setInterval(send, 15000);\n})();";
  }

  @Override
  public final O0.d_2 c(O0.d_2 continuation, Object obj) {
    return new VideoProgressCoroutine(this.activity, continuation);
  }

  @Override
  public final Object g(Object obj, Object obj2) {
    return ((VideoProgressCoroutine) c((O0.d_2) obj2, (g1.v_2) obj)).q(K0.h_2.a);
  }

  @Override
  public final Object q(Object obj) {
    x1.d_2.h0(obj);
    WebView webView = (WebView) this.activity.vb.web;
    webView.evaluateJavascript(this.script, null);
    return K0.h_2.a;
  }
}
