/*
 * Invoking it with a scope and a ResponseException runs the stored callback when one was given; a
 * null callback makes the call do nothing.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.net.retrofit.exception.ResponseException
import kotlinx.coroutines.CoroutineScope

internal class LordeVioDetailViewModelQuerySupportSelriRel(
    private val callback: (() -> Unit)?,
) {
    suspend operator fun invoke(scope: CoroutineScope, error: ResponseException) {
        val action = callback
        if (action != null) action()
    }
}
