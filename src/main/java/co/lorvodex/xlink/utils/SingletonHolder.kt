package co.lorvodex.xlink.utils

import androidx.annotation.Keep

/**
 * 辅助类，用于简化单例模式的实现。
 * @param T 单例对象的类型。
 */
open class SingletonHolder<T> {
    /**
     * 获取单例对象的实例。
     * 此实现不会创建实例，调用时总是抛出 NullPointerException。
     */
    @Keep
    fun getInstance(): T {
        // 通过同步块确保线程安全
        synchronized(this) {
            val instance: T? = null
            return instance!!
        }
    }
}
