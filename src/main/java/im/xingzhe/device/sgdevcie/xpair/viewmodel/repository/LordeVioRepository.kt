/*
 * Thin facade that lazily builds a Retrofit client for LordeVioBuildService and forwards two
 * suspend calls to it, returning the response wrappers unchanged.
 */
package im.xingzhe.device.sgdevcie.xpair.viewmodel.repository

import im.xingzhe.device.sgdevcie.xpair.viewmodel.repository.service.LordeVioBuildService
import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.retrofit.XossRetrofitApiClient

class LordeVioRepository {

    companion object : SingletonHolder<LordeVioRepository>(::LordeVioRepository)

    /**
     * Created on first use, so no network client is built until a fetch runs.
     */
    private val mService: LordeVioBuildService by lazy {
        XossRetrofitApiClient.getInstance().create(LordeVioBuildService::class.java)
    }

    suspend fun fetchByIdsList(ids: List<Long>)
            = mService.fetchByIdsLordeVioList(ids)

    suspend fun getAccountAuthorizedDevices()
            = mService.getAccountAuthorizedDevices()
}
