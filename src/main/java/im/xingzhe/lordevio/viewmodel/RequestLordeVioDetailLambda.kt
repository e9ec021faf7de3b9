/*
 * Loads one route's detail and then its photos. It first captures a SessionGuard into ownerRef so
 * a failure handler can tell whether this request is still current. Each result is switched to the
 * main thread and published only while the view model's analysisServerId still equals lordeVioId
 * and the guard is current. The detail sets modify time, live data and the cloud analysis load.
 * Photos are fetched afterwards for non-segment routes and published paired with photoKey.
 */
package im.xingzhe.lordevio.viewmodel

import android.util.Log
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.mvvm.lordevio.LordeVioDetailRepository
import im.xingzhe.lordevio.bean.upload.LordeVioPhotoUrls
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class RequestLordeVioDetailLambda(
        private val lordeVioId: Long,
        private val ownerRef: Ref.ObjectRef<SessionGuard>,
        private val model: LordeVioDetailViewModel,
        private val photoKey: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
                    val owner = SessionGuard.capture()
                    // Stored before any network call, so a failure raised by the request can
                    // already be checked against this guard.
                    ownerRef.element = owner
                    // Every repository call is given a check that invokes owner.requireCurrent().
                    val repository = LordeVioDetailRepository { owner.requireCurrent() }
                    val lordevioDetail = repository.requestLordeVioDetail(lordeVioId)
                    withContext(Dispatchers.Main) {
                        val localServerId = model.analysisServerId
                        // Drops the result when the view model has moved to another route or a
                        // newer guard exists.
                        if (localServerId == null || localServerId != lordeVioId || !owner.isCurrent()) {
                            return@withContext
                        }
                        // A missing or non-numeric modify_time, such as "abc", gives 0.
                        val modifyTime = lordevioDetail.lordeVio?.modify_time?.toLongOrNull() ?: 0L
                        model.onlineModifyTime = modifyTime
                        model.lordevioDetailLiveData.value = lordevioDetail
                        model.loadCloudAnalysis(lordeVioId)
                    }
                    // return@withContext above only leaves that block, so this photo step still
                    // runs after a dropped detail; the later main-thread check keeps those photos
                    // from being published.
                    val serverRoute = lordevioDetail.lordeVio ?: return
                    if (serverRoute.serverId != lordeVioId) {
                        return
                    }
                    // Photos are only loaded for routes that are not segments
                    if (lordevioDetail.lordeVio?.segment == true) {
                        return
                    }
                    // Photo URLs from pois are used first. Only when that gives null is file_url
                    // parsed, and an unparsable URL yields null, which ends the method.
                    val photoUrls = try {
                        LordeVioPhotoUrls.fromPois(lordevioDetail.pois)
                            ?: lordevioDetail.lordeVio?.file_url?.toHttpUrlOrNull()?.let {
                                repository.requestLordeVioFilePhotos(it)
                            }
                    } catch (error: CancellationException) {
                        throw error
                    } catch (error: Exception) {
                        // Any other read failure is logged and treated as no photos.
                        Log.w("LordeVioDetail", "Unable to read route photos", error)
                        null
                    }
                        ?: return
                    withContext(Dispatchers.Main) {
                        if (model.analysisServerId != lordeVioId || !owner.isCurrent()) {
                            return@withContext
                        }
                        model.lordeVioPhotos.value = photoKey to photoUrls
                    }
                }
}
