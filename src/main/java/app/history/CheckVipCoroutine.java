/*
 * A suspend-lambda body that asks the entitlement endpoint whether the user is VIP and stores the
 * answer in SessionLoader's vip flag. A failed request or invalid JSON is caught and returned as a
 * failure result instead of being thrown; in that case the flag keeps its previous value.
 */
package app.history;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CheckVipCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public Object scope;
  public final SessionLoader repository;

  public CheckVipCoroutine(SessionLoader sessionLoader, Continuation continuation) {
    super(2, continuation);
    this.repository = sessionLoader;
  }

  @Override
  public final Continuation create(Object scope, Continuation completion) {
    CheckVipCoroutine checkVipCoroutine = new CheckVipCoroutine(this.repository, completion);
    checkVipCoroutine.scope = scope;
    return checkVipCoroutine;
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    // create copies the lambda together with its scope, so each call runs on a fresh instance.
    return ((CheckVipCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    Object outcome;
    try {
      // fetchJson blocks the calling thread for both the token and the HTTP call; it does not
      // suspend.
      JSONObject fetchJson = this.repository.client.fetchJson("https://streaming.example/api/entitlement.php");
      // A response without a vip field sets the flag to false. So does a blank body, which
      // JsonApiClient turns into {}.
      this.repository.vip.set(fetchJson.optBoolean("vip", false));
      outcome = Unit.INSTANCE;
    } catch (Throwable th) {
      outcome = ResultKt.createFailure(th);
    }
    return outcome;
  }
}
