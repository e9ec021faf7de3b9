/*
 * Fetches Nebula animation records for a list of animation ids through a Retrofit service that is
 * created lazily, and shares one repository through getInstance.
 */
package im.xingzhe.mvvm.nebula

import im.xingzhe.lib.kt.SingletonHolder
import im.xingzhe.net.retrofit.XossRetrofitApiClient

class NebulaRepository {


    /**
     * The service is built on first use, so the Retrofit client is only touched when a request is
     * made.
     */
    val service by lazy {
        XossRetrofitApiClient.getInstance()
            .create(NebulaService::class.java)
    }

    /**
     * 获取动画缩略图
     */
    suspend fun getAnimationPreviewImages(animIds: List<Int>): List<NebulaAnimation>{
        // Only the response's data list is returned to the caller.
        return service.getSportSetting(animIds).data
    }


    companion object : SingletonHolder<NebulaRepository>({
        NebulaRepository()
    })
}
