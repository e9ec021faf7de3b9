package im.xingzhe.manager.provider

/**
 * Lifecycle contract for a location source; usability is answered through a callback rather than a
 * return value.
 */
interface IProvider {

    /**
     * 只用两个状态 ：
     * 一个是运作状态 这转台下可以决定：是否可达到定位功能
     * 一个是是否初始化过 ：如果没初始化过 就开始初始化操作，
     */
    fun isWorking(): Boolean

    /**
     * 装载
     */
    fun init()

    /**
     * 是否获取到值，判断这玩意能不能用
     */
    fun isInitialized(): Boolean

    /**
     * 查看Provider是否可用，返回的时机可以是一次定位后
     * The usable listener
     */
    fun isUsable(providerUsableListener: ProviderUsableListener)

    /**
     * 激活
     */
    fun activate()

    /**
     * 释放
     */
    fun terminate()

    /**
     * 销毁当前Provider
     */
    fun destroy()
}
