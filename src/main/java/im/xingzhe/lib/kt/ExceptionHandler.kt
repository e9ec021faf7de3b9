package im.xingzhe.lib.kt

/**
 * 把 Throwable void block() 转换为 void block()
 *
 * 使用示例
 *
 *     ExceptionHandler({ /*do something*/ }) {
 *         // handle error here
 *     }
 *
 */
inline fun ExceptionHandler(block: () -> Unit, error: (Exception) -> Unit = { it.printStackTrace() }) {
    // Only Exception is caught, so Errors still propagate. The default handler prints the stack
    // trace.
    try { block() } catch (e: Exception) { error(e) }
}

/**
 * 把 Throwable void block(T) 转换为 void block(T)
 *
 * 使用示例
 *
 *     ExceptionHandler({ i: Int -> /*do something*/ }) {
 *         // handle error here
 *     }
 *
 */
inline fun <T> ExceptionHandler(
    crossinline block: (T) -> Unit,
    noinline error: ((Exception) -> Unit) = { it.printStackTrace() }
): ((T) -> Unit) {
    // Nothing runs here. Each call of the returned lambda runs block and handles its own failure.
    return { t ->
        try { block(t) } catch (e: Exception) { error(e) }
    }
}
