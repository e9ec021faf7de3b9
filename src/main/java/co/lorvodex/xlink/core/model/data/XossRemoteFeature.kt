/*
 * Decodes a remote feature byte array into a type set read from offset 0 and a mode set read from
 * offset 2, both at construction.
 */
package co.lorvodex.xlink.core.model.data

import codec.ByteDecoder

class XossRemoteFeature(
    @JvmField
    val byteArray: ByteArray,
) {
    val remoteTypeSet = XossRemoteTypeSet(ByteDecoder.readValue(byteArray, 0))

    val remoteModeSet = XossRemoteModeSet(ByteDecoder.readValue(byteArray, 2))

    override fun toString(): String {
        return "GlassFeature(glassTypeSet=$remoteTypeSet, GlassModeSet=$remoteModeSet)"
    }
}
