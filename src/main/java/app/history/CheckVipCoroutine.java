package app.history;

import org.json.JSONObject;

public final class CheckVipCoroutine extends Q0.g_2 implements W0.p_2 {
  public Object scope;
  public final SessionLoader repository;

  public CheckVipCoroutine(SessionLoader sessionLoader, O0.d_2 continuation) {
    super(2, continuation);
    this.repository = sessionLoader;
  }

  @Override
  public final O0.d_2 c(O0.d_2 continuation, Object obj) {
    CheckVipCoroutine checkVipCoroutine = new CheckVipCoroutine(this.repository, continuation);
    checkVipCoroutine.scope = obj;
    return checkVipCoroutine;
  }

  @Override
  public final Object g(Object obj, Object obj2) {
    return ((CheckVipCoroutine) c((O0.d_2) obj2, (g1.v_2) obj)).q(K0.h_2.a);
  }

  @Override
  public final Object q(Object obj) {
    x1.d_2.h0(obj);
    g1.v_2 coroutineScope = (g1.v_2) this.scope;
    Object result;
    try {
      // Network and JSON failures alike are caught and returned as a failure result; the VIP flag
      // then keeps its previous value.
      JSONObject fetchJson = this.repository.pool.fetchJson("https://streaming.example/api/entitlement.php");
      // A response without a vip field counts as not VIP.
      this.repository.started.set(fetchJson.optBoolean("vip", false));
      result = K0.h_2.a;
    } catch (Throwable th) {
      result = x1.d_2.q(th);
    }
    return new K0.e_2(result);
  }
}
