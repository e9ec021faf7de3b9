package com.garnefen.ota.interfaces

/** The course of one OTA run of OtaTask. */
interface OtaStatusListener {
    fun onOtaStarted()

    /** Percent, 0 to 100. */
    fun onOtaProgressChanged(progress: Int)

    fun onOtaSuccess()

    /** A negative OtaTask.CODE_* and its message. */
    fun onOtaFailed(errorCode: Int, errorMessage: String)
}
