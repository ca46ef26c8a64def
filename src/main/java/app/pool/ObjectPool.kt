package app.pool

/**
 * Array-backed pool of reusable objects.
 */
class ObjectPool<T : Any> {

    /** The current size of the pool. */
    var size: Int = 0

    // 0 when created with an explicit max size, 1 for the default pool
    val kind: Int

    /** The array to hold the pooled objects. */
    val items: Array<Any?>

    /**
     * @param maxPoolSize The max objects to hold.
     */
    constructor(maxPoolSize: Int) {
        // Selects the acquire branch that casts the slot to T rather than T?.
        kind = 0
        // Zero or negative sizes are rejected, so every pool has at least one slot.
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls<Any>(maxPoolSize)
    }

    /** Default constructor holding up to 256 objects. */
    constructor() {
        kind = 1
        items = arrayOfNulls<Any>(256)
    }

    fun acquire(): T? {
        when (kind) {
            0 -> {
                // The pool is last in, first out: the most recently released object comes back
                // first. Its slot is cleared so the pool keeps no reference to an object it has
                // handed out.
                if (size > 0) {
                    val i = size - 1
                    @Suppress("UNCHECKED_CAST")
                    val instance = items[i] as T
                    items[i] = null
                    size--
                    return instance
                } else {
                    // An empty pool returns null, so the caller must create an instance.
                    return null
                }
            }

            else -> {
                if (size > 0) {
                    val i = size - 1
                    @Suppress("UNCHECKED_CAST")
                    val instance = items[i] as T?
                    items[i] = null
                    size = i
                    return instance
                } else {
                    return null
                }
            }
        }
    }

    /** Adds `element` to the pool if there is room, without checking whether it is already pooled. */
    fun release(element: T?) {
        // When the pool is full, the element is dropped without notice.
        if (size < items.size) {
            items[size] = element
            size++
        }
    }

    /** Tries to release the `instance` for later use.
     * @return Whether the object could be returned to the pool. If not the pool was at its max size.
     * @throws IllegalStateException if the object is already in the pool.
     */
    fun tryRelease(instance: T): Boolean {
        var inPool = false
        // Identity scan over the pooled entries. It costs up to 256 comparisons on a full default
        // pool.
        for (index in 0 until size) {
            if (items[index] === instance) {
                inPool = true
                break
            }
        }

        // Throws before anything is stored, so a duplicate leaves the pool unchanged.
        check(!inPool) { "Already in the pool!" }
        return if (size < items.size) {
            items[size] = instance
            size++
            true
        } else {
            // A full pool keeps nothing, and the caller keeps the instance.
            false
        }
    }
}
