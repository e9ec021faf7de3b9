package im.xingzhe.lordevio.viewmodel

import im.xingzhe.network.BiCiCallback

private class UploadLordeVioCallback(
    private val model: LordeVioBuildViewModel,
    private val trackId: String,
    private val syncCode: String,
    private val coordinates: Pair<String, String>
) : BiCiCallback() {
    override fun onResponseFail(errMsg: String) {
        super.onResponseFail(errMsg)
        model.uploadLordeVioLiveData.postValue(false to 0L)
    }

    /**
     * Any response body goes on to request the server upload with the same track, code and
     * coordinates.
     */
    override fun onResponseString(string: String) {
        model.requestUploadLordeVioToServer(trackId, syncCode, coordinates)
    }
}
