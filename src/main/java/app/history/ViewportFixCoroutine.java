/*
 * Injects a script that fixes the page's viewport to the device width at scale 1 with user zoom
 * turned off, and stops the browser from resizing text. If the viewport meta tag is missing it is
 * created; otherwise its content is overwritten. The style element is found by a fixed id and
 * reused, so running the script again on the same page adds nothing new.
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

public final class ViewportFixCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final WebActivity activity;
  public final String script;

  public ViewportFixCoroutine(WebActivity webActivity, Continuation continuation) {
    super(2, continuation);
    this.activity = webActivity;
    // All DOM work sits inside try/catch, so a failure, such as a page without document.head, ends
    // the script silently instead of raising an error.
    this.script = "(function(){\ntry{\n    var m = document.querySelector('meta[name=viewport]');\n    var v = 'width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no';\n    if(!m){ m = document.createElement('meta'); m.name='viewport'; document.head.appendChild(m); }\n    m.setAttribute('content', v);\n\n    var s = document.getElementById('kg-viewport-fix');\n    if(!s){ s=document.createElement('style'); s.id='kg-viewport-fix'; document.head.appendChild(s); }\n    s.textContent = 'html,body{-webkit-text-size-adjust:100%!important;text-size-adjust:100%!important;}';\n}catch(e){}\n})();";
  }

  @Override
  public final Continuation create(Object scope, Continuation completion) {
    return new ViewportFixCoroutine(this.activity, completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((ViewportFixCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    WebView webView = (WebView) this.activity.vb.web;
    // The script runs with a null callback, so its result is dropped.
    webView.evaluateJavascript(this.script, null);
    return Unit.INSTANCE;
  }
}
