package app.history;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonApiClient
 * Лёгкий JSON-клиент с Bearer-токеном из TokenStore.
 */
public final class JsonApiClient {
	public final p1.o_2 httpClient;
	public final TokenStore tokenStore;

	public JsonApiClient(Context ctx) {
		X0.h_2.e(ctx, "ctx");
		this.httpClient = new p1.o_2();
		this.tokenStore = new TokenStore(ctx);
	}

	/**
	 * Throws IOException on network failure and JSONException when the body is not a JSON object.
	 */
	public JSONObject fetchJson(String url) throws IOException, JSONException {
		Object sesOrThr;
		try {
			// Any throwable from the token lookup, or a failure result, leaves the token empty and
			// the request goes out without a bearer token.
			sesOrThr = (String) g1.w_2.l(new SessionFetchJob(tokenStore, null));
		} catch (Throwable th) {
			sesOrThr = x1.d_2.q(th);
		}
		if (sesOrThr instanceof K0.d_2) sesOrThr = null;
		String token = (String) sesOrThr;
		if (token == null) token = "";

		G.f builder = new G.f();
		builder.d(url);
		if (!e1.m_2.n0(token)) {
			builder.b("Authorization", "Bearer " + token);
		}
		k.q_2 request = builder.a();

		// try-with-resources closes the response and the body source even when reading or parsing
		// throws.
		try (p1.r_2 response = new t1.h_2(httpClient, request).c()) {
			p1.s_2 body = response.h;
			String str = null;
			if (body != null) {
				try (C1.h_2 source = body.g()) {
					p1.n_2 contentType = body.b();
					Charset charset;
					// The charset comes from Content-Type when it names one, else e1.a_2.a is
					// used.
					if (contentType == null || (charset = contentType.a(e1.a_2.a)) == null) {
						charset = e1.a_2.a;
					}
					str = source.A(q1.b_2.r(source, charset));
				}
			}
			if (str == null) str = "";
			// A missing or empty body parses as an empty JSON object instead of throwing.
			if (e1.m_2.n0(str)) str = "{}";
			return new JSONObject(str);
		}
	}
}
