package im.xingzhe.lib.kt

/**
 * A hand-made kotlin singleton pattern
 */
open class SingletonHolder<out T>(creator: () -> T) {

    private var creator: (() -> T)? = creator
    @Volatile private var cachedInstance: T? = null

    /**
     * Callers ask for the instance both as a property and as getInstance(); both go here.
     */
    fun getInstance(): T {
        // Double-checked locking. @Volatile makes the published instance visible to other threads.
        return cachedInstance ?: synchronized(this) {
            cachedInstance ?: creator!!().also {
                cachedInstance = it
                // Releases the creator and its captures. It never runs twice.
                creator = null
            }
        }
    }

    val instance: T
        @JvmName("instance") get() = getInstance()

}
