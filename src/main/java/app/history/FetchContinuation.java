/*
 * Holds continuation state for SessionLoader.load. When resumed, it keeps the result and sets the
 * sign bit of label, then re-enters load with itself.
 */
package app.history;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final SessionLoader loader;

  public FetchContinuation(SessionLoader sessionLoader, Continuation continuation) {
    super(continuation);
    this.loader = sessionLoader;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.loader.load(this);
  }
}
