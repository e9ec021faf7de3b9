/*
 * Declares a scope name constant for firmware updates.
 */
@file:JvmName("UpdateDeviceIntroActivityKt")

package im.xingzhe.device.sgdevcie.update

const val SCOPE_FIRM_WARE_UPDATE = "SCOPE_FIRM_WARE_UPDATE"
