/*
 * Immutable value holding a device mac, an MTU size and an OTA file path.
 */
package com.garnefen.ota.bean

data class OtaBean(val mac: String, val mtu: Int, val otaFilePath: String)
