package im.xingzhe.auth

interface AccountProfileStore {
    val userId: Long
    fun isCurrentAccount(): Boolean
    /**
     * Suspends until the values are stored for the account.
     */
    suspend fun save(values: ProfileGuideValues)
    fun publish(values: ProfileGuideValues)
}
