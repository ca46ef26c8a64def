/*
 * After a page load, copies the site's login token cookie into the session store and then rechecks
 * the subscription. The store write goes through PutStringAction on the "ds" DataStore. load()
 * runs after that write completes, so the check uses the new token.
 */
package app.history

import android.webkit.CookieManager
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import com.mivitec.app.WebActivity

@Suppress("UNCHECKED_CAST")
suspend fun PageLoadBlock(activity: WebActivity) {
    // The site's login cookie "token", when present, becomes the stored token.
    val token = CookieManager.getInstance().getCookie("https://streaming.example")
        ?.split(";")?.map { it.trim() }?.firstOrNull { it.startsWith("token=") }?.substringAfter("token=")
    if (!token.isNullOrEmpty()) {
        val store = activity.cookieModel.value
        DataStoreKt.getDs(store.context).edit(PutStringAction(store, token, null) as suspend (MutablePreferences) -> Unit)
    }
    // VIP is checked again with whatever token is stored now.
    activity.subscriptionModel.value.load()
}
