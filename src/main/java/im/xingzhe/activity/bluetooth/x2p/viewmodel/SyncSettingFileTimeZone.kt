/*
 * Keeps the time zone stored on the device in line with the phone's, but only on a first
 * connection. When firstConnect is true, it fetches the user profile file from the device, parses
 * it as JSON and compares its time_zone with the phone's raw UTC offset in seconds. When the two
 * differ, it rewrites the file and sends it back. Each path ends by calling onDone, and the
 * first-connect flag for this address is cleared only once the device is known to match.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

import android.util.Log

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.devices.ble.XOSSSGFileHelper
import im.xingzhe.lib.kt.model.HRUserProfileSettings
import im.xingzhe.manager.AppPreferences
import im.xingzhe.util.ui.GsonUtils

import java.io.File
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay

suspend fun XossHeartrateX2ProViewModel.syncSettingFileTimeZone(firstConnect: Boolean, onDone: () -> Unit) {
    if (!firstConnect) {
        delay(delayInPeerShort)
        writeX2pLog("No need to sync time zone")
        onDone()
        return
    }

    delay(delayInPeer)
    getFile(object : XossSGDeviceViewModel.FileGetCallBack {
        override fun getFileName(): String {
            return XOSSSGFileHelper.FILE.USERPROFILE.fileName
        }

        override fun onFileGetSuccess(file: File) {
            execute {
                try {
                    d("Init User profile, Got a file , path: " + file.absolutePath)
                    val json = file.readText()
                    val gson = GsonUtils.getInstance()
                    val settings = gson.fromJson(json, HRUserProfileSettings::class.java)
                    d("content: $json")

                    // The device stores the time zone as the raw UTC offset in seconds
                    val offsetSeconds = TimeUnit.MILLISECONDS.toSeconds(TimeZone.getDefault().rawOffset.toLong())

                    // A null profile or a null time zone never equals the offset, so such a file
                    // goes on to the write-and-send steps.
                    settings.user_profile?.time_zone.let { time_zone ->
                        if (time_zone == offsetSeconds) {
                            AppPreferences.getInstance().setThisDeviceFirstConnect(address, false)
                            d("Init TimeZone, TimeZone is same to local phone's")
                            writeX2pLog("No need to sync time zone")
                            onDone()
                            return@execute
                        }
                    }

                    settings.user_profile?.time_zone = offsetSeconds
                    d("Init TimeZone, 修改后: $settings")
                    // The rewritten JSON overwrites the fetched local file, and sendFile then
                    // uploads that same file.
                    file.writeText(gson.toJson(settings))
                    delay(delayInPeerShort)
                    sendFile(object : XossSGDeviceViewModel.FileSendCallBack {
                        override fun getFile(): File {
                            return file
                        }

                        override fun onFileSendSuccess() {
                            execute {
                                AppPreferences.getInstance().setThisDeviceFirstConnect(address, false)
                                delay(delayInPeer)
                                onDone()
                            }
                        }

                        // A failed send still calls onDone but leaves the first-connect flag as it
                        // was.
                        override fun onFileSendFailed() {
                            execute {
                                delay(delayInPeer)
                                onDone()
                            }
                        }
                    }, XossDeviceConstants.DeviceUIState.INITIALZING)

                } catch (e: Exception) {
                    // Any read, parse or write error is logged here, and the sync still finishes
                    // through onDone.
                    writeX2pLog(e.message)
                    Log.e("initTimeZone", "err == " + e.message)
                    onDone()
                }
            }
        }

        // A failed fetch finishes without touching the first-connect flag.
        override fun onFileGetFailed() {
            onDone()
        }
    }, XossDeviceConstants.DeviceUIState.INITIALZING)
}
