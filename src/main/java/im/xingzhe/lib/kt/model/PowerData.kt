package im.xingzhe.lib.kt.model

/**
 * A power sample. Only timestamp takes part in equals, hashCode and copy.
 */
data class PowerData(var timestamp: Long) : IData {
    var power = 0.0  //功率(W)
    var deviceAddress: String = ""
}
