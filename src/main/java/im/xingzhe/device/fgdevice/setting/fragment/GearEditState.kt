/*
 * Numeric codes for whether a gear is being edited. from returns the matching entry, or null for
 * an unknown code.
 */
package im.xingzhe.device.fgdevice.setting.fragment

enum class GearEditState(val type: Int) {
    STATE_NONE(0x00),
    STATE_EDIT(0x01);

    companion object{
        fun from(type:Int): GearEditState? {
            for (e in values()) {
                if (type == e.type) return e
            }
            return null
        }
    }

}
