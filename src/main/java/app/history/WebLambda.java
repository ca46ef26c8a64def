/*
 * One Kotlin Lambda class whose invoke does a different job for each id given at construction,
 * using the captured object as that job's context.
 */
package app.history;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.mivitec.app.WebActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.sync.Semaphore;

public final class WebLambda extends Lambda<Object> implements Function1<Object, Object> {
  public final int id;
  public final Object captured;

  public WebLambda(int id, Object captured) {
    super(1);
    this.id = id;
    this.captured = captured;
  }

  @Override
  public final Object invoke(Object o) {
    switch (this.id) {
      // id 0 handles back presses for a WebActivity. It first leaves fullscreen video if a custom
      // view is shown; otherwise it goes back in web history; otherwise it finishes the activity.
      case 0: {
        Intrinsics.checkNotNullParameter((OnBackPressedCallback) o, "$this$addCallback");
        WebActivity activity = (WebActivity) this.captured;
        if (activity.customView != null) {
          AppChromeClient appChromeClient = activity.chrome;
          if (appChromeClient != null) {
            appChromeClient.onHideCustomView();
            return Unit.INSTANCE;
          }
          // chrome is late-initialized, so pressing back while a custom view is shown but before
          // chrome is set throws.
          Intrinsics.throwUninitializedPropertyAccessException("chrome");
          throw null;
        }
        WebView webView = (WebView) activity.vb.web;
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          activity.finish();
        }
        return Unit.INSTANCE;
      }
      case 1:
        // id 1 turns an element into text and writes (this Collection) when the element is the
        // captured object itself, so printing a collection that holds itself does not recurse.
        return o == this.captured ? "(this Collection)" : String.valueOf(o);
      case 3: {
        IntRange range = (IntRange) o;
        Intrinsics.checkNotNullParameter(range, "it");
        CharSequence text = (CharSequence) this.captured;
        Intrinsics.checkNotNullParameter(text, "<this>");
        // id 3 cuts the captured text by an inclusive range, so the end bound is last + 1: the
        // range 2..4 on "abcdef" gives "cde".
        int end = range.getLast() + 1;
        return text.subSequence(range.getFirst(), end).toString();
      }
      // Any other id, including 2, releases one permit of the captured Semaphore.
      default:
        ((Semaphore) this.captured).release();
        return Unit.INSTANCE;
    }
  }
}
