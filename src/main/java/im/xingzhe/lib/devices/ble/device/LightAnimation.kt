/*
 * Parses one light animation from a byte array inside init. It reads a 14-byte header, then
 * event_size two-byte events, then canvas_y rows of canvas_x one-byte pixels. tempIndex is the
 * read cursor shared by all three stages and ends just past the last pixel.
 */
package im.xingzhe.lib.devices.ble.device

import android.util.Log
import im.xingzhe.lib.kt.readUInt16LE
import im.xingzhe.lib.kt.readUInt8

class LightAnimation(raw: ByteArray) {
    val window_x: Int      // 雷达显示横坐标
    val window_y: Int      // 雷达显示纵坐标
    val dx: Int            // 显示坐标偏移量
    val dy: Int
    val point_type: Int    // 像素字节占位
    val canvas_x: Int      // 一帧刷新画布宽度
    val canvas_y: Int      // 一帧刷新画布高度
    val time_slice: Int    // 一帧一刷新的时间间隔
    val event_size: Int    // 附加事件数

    // 附加事件列表
    val events: Set<AnimationEvent>
    val canvas: Array<Array<Int?>>
    var tempIndex: Int

    init {
        window_x = readUInt8(raw, 0)
        window_y = readUInt8(raw, 1)
        dx = readUInt8(raw, 2)
        dy = readUInt8(raw, 3)
        // Offsets 4 to 13 hold five 16-bit little-endian values, so the header is 14 bytes long
        // and the cursor starts at 14.
        point_type = readUInt16LE(raw, 4)
        canvas_x = readUInt16LE(raw, 6)
        canvas_y = readUInt16LE(raw, 8)
        time_slice = readUInt16LE(raw, 10)
        event_size = readUInt16LE(raw, 12)
        tempIndex = 14
        events = buildSet {
            var temp = event_size
            while (temp > 0) {
               this.add(
                   AnimationEvent(
                       readUInt8(raw, tempIndex),
                       readUInt8(raw, tempIndex + 1)
                   )
               )
               // Each event takes two bytes, so with event_size 2 the events fill bytes 14 to 17
               // and the canvas starts at 18.
               tempIndex += 2
               temp--
            }
        }
        // The product is computed as Long because two 16-bit sizes can reach 65535 x 65535, which
        // is past Int range. For example, a 3x2 canvas after two events needs raw.size to be at
        // least 24.
        require(canvas_x.toLong() * canvas_y <= (raw.size - tempIndex).toLong()) {
            "canvas ${canvas_x}x${canvas_y} exceeds data length ${raw.size} at index ${tempIndex}"
        }
        canvas = Array(canvas_y) { Array<Int?>(canvas_x) { 0 } }
        Log.e("LightAnimation", "tempIndex:${tempIndex} canvas_x:${canvas_x} canvas_y:${canvas_y}")
        // The grid is filled row by row, so pixel (i, j) comes from byte 18 + i * canvas_x + j in
        // the two-event example.
        for (i in 0 until canvas_y) {
            for (j in 0 until canvas_x) {
                canvas[i][j] = readUInt8(raw, tempIndex)
                tempIndex++
            }
        }
    }
    override fun toString(): String {
        return "LightAnimation(window_x=${window_x}, window_y=${window_y}, dx=${dx}, dy=${dy}," +
                " point_type=${point_type}, canvas_x=${canvas_x}, canvas_y=${canvas_y}," +
                " time_slice=${time_slice}, event_size=${event_size},events=${events},canvas=${canvas.contentDeepToString()}"
    }
}
