package im.xingzhe.util.sound

import kotlinx.coroutines.CompletableDeferred

/* 连接等待 */
suspend fun connectAwait(
    await: CompletableDeferred<Int>
) = await.await()
