/*
 * Saves the given Boolean by running PutBooleanAction inside one DataStore edit of the setting
 * store's preferences.
 */
package app.history

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import com.mivitec.app.MainActivity

@Suppress("UNCHECKED_CAST")
suspend fun MainSyncJob(
    activity: MainActivity,
    value: Boolean,
) {
    val store = activity.settingModel.value
    DataStoreKt.getDs(store.context).edit(PutBooleanAction(store, value, null) as suspend (MutablePreferences) -> Unit)
}
