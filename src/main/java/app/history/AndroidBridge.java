/*
 * Exposes two methods to page JavaScript through WebView's JavascriptInterface. didLogin runs the
 * listener given at construction. onVideoProgress hands each progress report to
 * HistorySaveCoroutine on the activity's lifecycle scope.
 */
package app.history;

import android.webkit.JavascriptInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * AndroidBridge
 * JS-интерфейс WebView: вызовы из страниц → нативные колбэки.
 */
public final class AndroidBridge {
	public final ActivityLambda activity;
	public final Function0 listener;

	public AndroidBridge(ActivityLambda activity, WebActivityFactory listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@JavascriptInterface
	public final void didLogin() {
		listener.invoke();
	}

	@JavascriptInterface
	public final void onVideoProgress(String url, String title, int positionMs, int durationMs) {
		// The arguments match what the script in VideoProgressCoroutine sends: position and
		// duration are whole milliseconds, and both are 0 when the page has no video.
		Intrinsics.checkNotNullParameter(url, "url");
		Intrinsics.checkNotNullParameter(title, "title");
		ActivityLambda handler = this.activity;
		// The save is launched in the activity's lifecycle scope rather than run on the bridge
		// thread, so it is cancelled when the activity is destroyed.
		BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(handler.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
				(scope, c) -> HistorySaveCoroutineKt.HistorySaveCoroutine(handler.activity, url, title, positionMs, durationMs, c));
	}

}
