/*
 * Shared constants and a path helper for the wear engine code: permission lists for each side,
 * transfer state codes carried in WEManager's transState, message path and file type tags, and the
 * cache folder for received files.
 */
@file:JvmName("WearEngineUtils")

package im.xingzhe.util.wearengine

import android.content.Context

/**
 * Covers device info and health data as well as data exchange; the phone list below asks only for
 * data exchange.
 */
val PERMISSION_WARE_ENGINE_WEAR = arrayOf(
    "oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE",
    "oplus.ocs.wearengine.permission.P2P_DEVICE_INFO",
    "oplus.ocs.wearengine.permission.HEALTH_STEP",
    "oplus.ocs.wearengine.permission.HEALTH_CALORIE",
    "oplus.ocs.wearengine.permission.HEALTH_DISTANCE",
    "oplus.ocs.wearengine.permission.HEALTH_HEIGHT",
    "oplus.ocs.wearengine.permission.HEALTH_HEART_RATE",
    "oplus.ocs.wearengine.permission.HEALTH_SLEEP",
    "oplus.ocs.wearengine.permission.HEALTH_ECG",
    "oplus.ocs.wearengine.permission.HEALTH_OXYGEN"
)
val PERMISSION_WARE_ENGINE_PHONE = arrayOf("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")

/**
 * These codes are the first item of WEManager's transfer state pair, and isSyncing compares
 * against SYNCING.
 */
const val FILE_TRANS_STATE_SYNCING = 1
const val FILE_TRANS_STATE_SUCCESS = 2
const val FILE_TRANS_STATE_FAILED = 3

const val PATH_BIND_VERIFY_REQUEST = "/bind/verify/request"

const val PATH_BIND_VERIFY_RESPONSE = "/bind/verify/response"

const val PHONE_FILE_INFO = "phone_fileInfo"

const val WEAR_FILE_INFO = "wear_fileInfo"

const val KEY_VERIFICATION_SUCCESS = "1"

const val KEY_VERIFICATION_FAILED = "2"

/**
 * The path ends in a separator so callers can append a bare file name, as onTransferCompleted
 * does.
 */
fun getWEFilePath(context: Context) = context.cacheDir.absolutePath+"/wearengine/"
