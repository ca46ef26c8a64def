package app.history;

import android.webkit.JavascriptInterface;

/**
 * AndroidBridge
 * JS-интерфейс WebView: вызовы из страниц → нативные колбэки.
 */
public final class AndroidBridge {
	public final ActivityLambda activity;
	public final W0.a_2 listener;

	public AndroidBridge(ActivityLambda activity, WebActivityFactory listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@JavascriptInterface
	public final void didLogin() {
		// Called from page JavaScript, not on the UI thread; it only forwards to the listener.
		listener.a();
	}

	@JavascriptInterface
	public final void onVideoProgress(String url, String title, int positionMs, int durationMs) {
		X0.h_2.e(url, "url");
		X0.h_2.e(title, "title");
		ActivityLambda handler = this.activity;
		g1.w_2.i(androidx.lifecycle.H_2.e(handler.activity), null, 0,
				new SaveProgressCoroutine(handler.activity, url, title, positionMs, durationMs, null), 3);
	}

}
