package app.history

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

// Loads the session on the IO dispatcher
class SessionLoader(ctx: Context) {
    @JvmField
    val client = JsonApiClient(ctx)
    /**
     * Starts false. The load block receives this loader, so it can reach this flag and client.
     */
    @JvmField
    val vip = AtomicBoolean(false)

    /**
     * load() suspends on IO and returns whatever Result the block produces.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("load")
    suspend fun load(): Result<Unit> =
        runCatching { withContext(Dispatchers.IO, CheckVipCoroutine(this, null) as suspend CoroutineScope.() -> Unit) }
}
