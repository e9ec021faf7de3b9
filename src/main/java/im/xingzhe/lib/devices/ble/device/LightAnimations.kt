/*
 * Parses a light animation file using a single ByteReadHelper cursor. It reads a 24-byte header,
 * then a table of animation_num entries of three 32-bit integers each, then one LightAnimation per
 * entry, then a trailing 16-bit crc16. Each animation is cut from raw at its entry's absolute
 * offset, not at the cursor position. The cursor moves forward only by each entry's size, so crc16
 * is read at 24 + 12 * animation_num + the sum of all sizes.
 */
package im.xingzhe.lib.devices.ble.device

import im.xingzhe.lib.kt.util.ByteReadHelper

class LightAnimations(raw: ByteArray) {
    val magicHead  : String
    val platform:  String     //运行平台
    val update_at: Long          // 灯光动画更新时间
    val version:   Int           // 灯光动画文件格式版本
    val window_x:  Int           // 雷达显示横坐标
    val window_y:  Int           // 雷达显示纵坐标
    val point_type: Int          // 像素字节占位
    val animation_num: Int       // 所含动画数
    val animation_snyc_ID: Long; // 同期ID
    // 灯光动画清单列表
    val animationsInfo:Set<LightAnimationInfo>
    val animations:Set<LightAnimation>
    val crc16:Int;
    val helper: ByteReadHelper;

    init {
        helper = ByteReadHelper(raw)
        magicHead = helper.readStringBE(4, "ascii")
        platform =  helper.readStringBE(4, "ascii")
        update_at =  helper.readUInt32LE()
        version  = helper.readUInt16LE()
        window_x = helper.readUInt8()
        window_y = helper.readUInt8()
        point_type = helper.readUInt16LE()
        animation_num = helper.readUInt16LE()
        // The header is 4 + 4 + 4 + 2 + 1 + 1 + 2 + 2 + 4 = 24 bytes, so the table starts at index
        // 24.
        animation_snyc_ID = helper.readUInt32LE()

        var temp: Int = animation_num
        animationsInfo =  buildSet<LightAnimationInfo>() {
            while (temp > 0) {
                add(LightAnimationInfo(
                    helper.readInt32LE(),
                    helper.readInt32LE(),
                    helper.readInt32LE()
                ))
                temp--
            }
        }
        animations = buildSet<LightAnimation>() {
            animationsInfo.forEach {
                // The entries are signed int32 values, so negative values are rejected. The end
                // position is summed as Long so that an offset near Int.MAX_VALUE cannot wrap
                // around and slip past the length check.
                require(it.offset >= 0 && it.size >= 0 && it.offset.toLong() + it.size <= raw.size) {
                    "animation range offset=${it.offset} size=${it.size} exceeds data length ${raw.size}"
                }
                this.add(
                    LightAnimation(
                        raw.copyOfRange(it.offset, it.offset + it.size)
                    )
                )
                // This keeps the cursor in step as if the animation bodies followed the table back
                // to back, which places crc16 after them.
                helper.index += it.size
            }
        }
        crc16 = helper.readUInt16LE()
    }

    override fun toString(): String {
        return "magicHead=${magicHead},platform=${platform},update_at=${update_at},version=${version}," +
            "window_x=${window_x},window_y=${window_y},point_type=${point_type},animation_num=${animation_num}," +
            "animation_snyc_ID=${animation_snyc_ID}," +
            "animationsInfo=${animationsInfo},animations=${animations},crc16=${crc16}"
    }
}
