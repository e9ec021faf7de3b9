/*
 * Carries device and app details as mutable properties; each string defaults to empty except
 * platform, set to android, and client_version, which is the app's version name with a V prefix.
 */
package im.xingzhe.device.sgdevcie.update

import im.xingzhe.App

data class firmwareRequest(

    var dfu: String="",
    var model: String="",

    var sn: String= "",//设备序号
    var manufacturer: String="",//制造商
    var current_firmware_version: String="",//固件版本

    var hardware_version :String ="",
    var hw_rev:String="",
    var platform:String="android",// android
    var prerelease: Boolean=false,
    var client_version: String="V" + App.getContext().getVersionName(),
)
