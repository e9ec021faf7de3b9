package im.xingzhe.lib.devices.ble.ble.characteristic.light

/**
 * Raw values match the one-byte colour mode that LightFeature reads at offset 9.
 */
enum class LightColor(val raw: Int) {
    MonochromaticLight(0), // 单色光
    PolychromaticLight8(1), // 发光色彩为 8 块同色显示，其中每块独立显示
    PolychromaticLight16(2), // 发光色彩为 16 位，其中每位独立显示
    PolychromaticLight256(3), // 发光色彩为 256 位，其中每位独立显示
    PolychromaticLight65535(4), // 发光色彩为 65535 位，其中每位独立显示
    PolychromaticLight1600w(5), // 发光色彩为 1600w，其中每个像素独立显示
    PolychromaticLight1600wAlpha(6), // 发光色彩为 1600w，其中每个像素独立显示，带Alpha通道
    Reserved(7); // 保留字

    companion object {
        /**
         * Values outside 0..7 give null; only exactly 7 maps to Reserved.
         */
        fun from(i: Int): LightColor? {
            for (v in LightColor.entries) {
                if (v.raw == i) return v
            }
            return null
        }
    }
}
