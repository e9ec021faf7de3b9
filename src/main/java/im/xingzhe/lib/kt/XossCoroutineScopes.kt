package im.xingzhe.lib.kt

import kotlinx.coroutines.CoroutineScope

/**
 * The shared scope of [xossCoroutineScope], for callers that ask for it as a function.
 */
fun getXossCoroutineScope(): CoroutineScope = xossCoroutineScope
