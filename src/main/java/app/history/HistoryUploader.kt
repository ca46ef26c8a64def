/*
 * Sends one playback-progress record to the history endpoint as a JSON POST with a bearer token,
 * and sends nothing when no token is stored.
 */
package app.history

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun HistoryUploader(
    service: ServiceHolder,
    url: String,
    title: String,
    positionMs: Int,
    durationMs: Int,
) {
    val token = service.tokenStore.loadToken()
    // With a blank token the upload is skipped and no request is built.
    if (token.isBlank()) return

    val json = JSONObject().apply {
        put("url", url)
        put("title", title)
        put("position_ms", positionMs)
        put("duration_ms", durationMs)
    }

    val body = json.toString()
        .toRequestBody("application/json".toMediaType())

    val req = Request.Builder()
        .url("https://service.example/api/history_upsert.php")
        .header("Authorization", "Bearer $token")
        .method("POST", body)
        .build()

    // Any exception from the call is caught and dropped, and the response is closed without being
    // read.
    runCatching {
        service.httpClient.newCall(req).execute().close()
    }
}
