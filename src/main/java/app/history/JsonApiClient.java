/*
 * Fetches a URL with OkHttp and parses the body as a JSON object, adding a Bearer token read from
 * SessionRepository. fetchJson first blocks on SessionFetchJob to get the token, then makes a
 * synchronous call, so it has to run off the main thread. A failure while reading the token means
 * the request is sent without one; network and parse errors are thrown to the caller.
 */
package app.history;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.BufferedSource;

/**
 * JsonApiClient
 * Лёгкий JSON-клиент с Bearer-токеном из SessionRepository.
 */
public final class JsonApiClient {
	public final OkHttpClient httpClient;
	public final SessionRepository tokenStore;

	public JsonApiClient(Context ctx) {
		Intrinsics.checkNotNullParameter(ctx, "ctx");
		this.httpClient = new OkHttpClient();
		this.tokenStore = new SessionRepository(ctx);
	}

	public JSONObject fetchJson(String url) throws IOException, JSONException {
		Object tokenOrFailure;
		try {
			// runBlocking waits on this thread for the token job; anything thrown inside it is
			// caught below.
			tokenOrFailure = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> SessionFetchJobKt.SessionFetchJob(tokenStore, c));
		} catch (Throwable th) {
			tokenOrFailure = ResultKt.createFailure(th);
		}
		// A failure result and a null token both become an empty string, which adds no header.
		if (tokenOrFailure instanceof Result.Failure) tokenOrFailure = null;
		String token = (String) tokenOrFailure;
		if (token == null) token = "";

		Request.Builder builder = new Request.Builder();
		builder.url(url);
		// A blank token, such as whitespace only, sends the request without an Authorization
		// header.
		if (!StringsKt.isBlank(token)) {
			builder.header("Authorization", "Bearer " + token);
		}
		Request request = builder.build();

		// Try-with-resources closes the response even when parsing throws. The status code is not
		// checked, so an error page's body is parsed like any other and throws JSONException if it
		// is not a JSON object.
		try (Response response = httpClient.newCall(request).execute()) {
			ResponseBody body = response.body();
			String text = null;
			if (body != null) {
				try (BufferedSource source = body.source()) {
					MediaType contentType = body.contentType();
					Charset charset;
					// The charset comes from Content-Type when it names one, else Charsets.UTF_8 is
					// used.
					if (contentType == null || (charset = contentType.charset(Charsets.UTF_8)) == null) {
						charset = Charsets.UTF_8;
					}
					// readBomAsCharset lets a byte-order mark at the start of the body override
					// the chosen charset.
					text = source.readString(Util.readBomAsCharset(source, charset));
				}
			}
			if (text == null) text = "";
			// A missing or blank body becomes {}, so callers get an empty object instead of a
			// JSONException.
			if (StringsKt.isBlank(text)) text = "{}";
			return new JSONObject(text);
		}
	}
}
