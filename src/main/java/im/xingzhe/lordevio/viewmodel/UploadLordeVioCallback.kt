/*
 * Upload callback that posts false to the edit view model's upload live data on failure, or sends
 * the stored title, description and extras to the server on a string response.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.network.BiCiCallback

class UploadLordeVioCallback(
    private val model: LordeVioEditViewModel,
    private val title: String,
    private val description: String,
    private val extras: Pair<String, String>?
) : BiCiCallback() {

    override fun onResponseFail(errMsg: String) {
        super.onResponseFail(errMsg)
        model.uploadLordeVioLiveData.postValue(false)
    }

    /**
     * The response string is ignored; its arrival alone triggers the server request.
     */
    override fun onResponseString(string: String) {
        model.requestUploadLordeVioToServer(
            this@UploadLordeVioCallback.title,
            this@UploadLordeVioCallback.description,
            this@UploadLordeVioCallback.extras
        )
    }
}
