/*
 * Injects a script into the web view that reports video playback to the page's AndroidApp bridge
 * every 15 seconds. The script reads the first video element on the page and sends the page URL,
 * the title, and the position and duration in whole milliseconds. Both numbers are 0 when there is
 * no video. A window flag set on the first run keeps a second injection into the same page from
 * starting another timer.
 */
package app.history;

import android.webkit.WebView;

import com.mivitec.app.WebActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VideoProgressCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final WebActivity activity;
  public final String script;

  public VideoProgressCoroutine(WebActivity webActivity, Continuation continuation) {
    super(2, continuation);
    this.activity = webActivity;
    // Example: a video at 62.5 s of 120 s sends 62500 and 120000. A NaN duration before metadata
    // loads becomes 0 through the ||0.
    this.script = "(function(){\n  if(window.__kg_hist) return; window.__kg_hist = true;\n  function send(){\n    var v = document.querySelector('video');\n    var pos = 0, dur = 0;\n    if(v){ pos = Math.floor(v.currentTime*1000); dur = Math.floor((v.duration||0)*1000); }\n    window.AndroidApp.onVideoProgress(location.href, document.title||'', pos, dur);\n  }\n  setInterval(send, 15000);\n})();";
  }

  @Override
  public final Continuation create(Object scope, Continuation completion) {
    return new VideoProgressCoroutine(this.activity, completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((VideoProgressCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    WebView webView = (WebView) this.activity.vb.web;
    // The flag lives on window, so a new page load clears it and a later injection starts a fresh
    // timer.
    webView.evaluateJavascript(this.script, null);
    return Unit.INSTANCE;
  }
}
