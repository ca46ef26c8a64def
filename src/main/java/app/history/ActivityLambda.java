/*
 * Wraps a WebActivity in a Kotlin Lambda of arity 4; AndroidBridge reads its activity field.
 */
package app.history;

import com.mivitec.app.WebActivity;
import kotlin.Function;
import kotlin.jvm.internal.Lambda;

public final class ActivityLambda extends Lambda implements Function {
  public final WebActivity activity;

  public ActivityLambda(WebActivity webActivity) {
    super(4);
    this.activity = webActivity;
  }
}
