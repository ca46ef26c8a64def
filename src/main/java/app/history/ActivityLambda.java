package app.history;

import com.mivitec.app.WebActivity;

/**
 * Holds only the activity; AndroidBridge reaches the activity through it.
 */
public final class ActivityLambda extends X0.i_2 implements K0.a_2 {
  public final WebActivity activity;

  public ActivityLambda(WebActivity webActivity) {
    super(4);
    this.activity = webActivity;
  }
}
