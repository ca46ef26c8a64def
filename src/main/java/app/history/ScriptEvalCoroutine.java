/*
 * A suspend lambda that runs one JavaScript string in the activity's web view when its body
 * starts. create copies the activity and script into a new instance for each start, and invoke
 * creates that instance and runs it at once.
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

public final class ScriptEvalCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final WebActivity activity;
  public final String script;

  public ScriptEvalCoroutine(WebActivity webActivity, String script, Continuation continuation) {
    super(2, continuation);
    this.activity = webActivity;
    this.script = script;
  }

  @Override
  public final Continuation create(Object scope, Continuation completion) {
    return new ScriptEvalCoroutine(this.activity, this.script, completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((ScriptEvalCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    // evaluateJavascript has to be called on the UI thread, so this lambda expects a main-thread
    // dispatcher such as the lifecycle scope's.
    WebView webView = (WebView) this.activity.vb.web;
    // The null callback discards whatever value the script returns.
    webView.evaluateJavascript(this.script, null);
    return Unit.INSTANCE;
  }
}
