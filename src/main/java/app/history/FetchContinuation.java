package app.history;

public final class FetchContinuation extends Q0.b_2 {
  public Object result;
  public int label;
  public final SessionLoader loader;

  public FetchContinuation(SessionLoader sessionLoader, O0.d_2 continuation) {
    super(continuation);
    this.loader = sessionLoader;
  }

  @Override
  public final Object q(Object obj) {
    this.result = obj;
    // Setting the sign bit marks this continuation as resumed, so load continues its state machine
    // instead of starting over.
    this.label |= Integer.MIN_VALUE;
    Object load = this.loader.load(this);
    return load == P0.a_2.COROUTINE_SUSPENDED ? load : new K0.e_2(load);
  }
}
