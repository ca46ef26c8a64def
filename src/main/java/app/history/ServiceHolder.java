package app.history;

import android.content.Context;

/**
 * ServiceHolder
 * Контейнер HTTP-клиента и хранилища токена.
 */
public final class ServiceHolder {
	/**
	 * Each instance builds its own HTTP client and TokenStore; nothing is shared with
	 * JsonApiClient.
	 */
	public final p1.o_2 httpClient;
	public final TokenStore tokenStore;

	public ServiceHolder(Context ctx) {
		X0.h_2.e(ctx, "ctx");
		this.httpClient = new p1.o_2();
		this.tokenStore = new TokenStore(ctx);
	}
}
