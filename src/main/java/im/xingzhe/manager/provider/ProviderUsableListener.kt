/*
 * Receives whether a provider is usable.
 */
package im.xingzhe.manager.provider

/**
 * 查看Provider是否可用
 */
interface ProviderUsableListener {
    fun onResult(isUsable: Boolean)
}
