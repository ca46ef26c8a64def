/*
 * Each read takes only the first snapshot of the DataStore's data flow, so it returns the current
 * value once rather than following later changes. The keys are public fields so other code, such
 * as the test store reset, writes the same entries.
 */
package app.history

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first

// The login token and the setting box, kept in the "ds" preferences DataStore.
class SessionRepository(val context: Context) {
    @JvmField
    val booleanKey = booleanPreferencesKey("enabled")

    @JvmField
    val stringKey = stringPreferencesKey("token")

    // The stored token, or "" when there is none.
    suspend fun loadToken(): String = DataStoreKt.getDs(context).data.first()[stringKey] ?: ""

    // The stored setting, false when it was never set.
    suspend fun isEnabled(): Boolean = DataStoreKt.getDs(context).data.first()[booleanKey] ?: false
}
