/*
 * Applies a locally stored LordeVio to the detail view model, but only while the model's
 * analysisServerId matches the book's serverId. A null id or a mismatch leaves the state
 * untouched.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.entity.lordevio.LordeVio
import kotlinx.coroutines.CoroutineScope

class SaveLordeVioLocalLambda(
        private val model: LordeVioDetailViewModel,
        private val book: LordeVio
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
                            // Never let a stale worker overwrite another route's local state.
                            val localServerId = model.analysisServerId
                            val progressServerId = book.serverId
                            if (localServerId == null || localServerId != progressServerId) {
                                return
                            }

                            // The loaded copy is treated as unedited.
                            model.isEdited = false
                            // A missing or non-numeric modify_time becomes 0.
                            model.localModifyTime = book.modify_time?.toLongOrNull() ?: 0L
                            model.lordevioLocalLiveData.value = book
                            // Route JSON loading runs after the live data is set, using the book's
                            // downloaded_path.
                            model.initRouteJsonData(book.downloaded_path)
                        }
}
