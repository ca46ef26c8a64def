package app.history;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;

/**
 * ServiceHolder
 * Контейнер HTTP-клиента и хранилища токена.
 */
public final class ServiceHolder {
	/**
	 * Each instance builds its own HTTP client and SessionRepository; nothing is shared with
	 * JsonApiClient.
	 */
	public final OkHttpClient httpClient;
	public final SessionRepository tokenStore;

	public ServiceHolder(Context ctx) {
		Intrinsics.checkNotNullParameter(ctx, "ctx");
		this.httpClient = new OkHttpClient();
		this.tokenStore = new SessionRepository(ctx);
	}
}
