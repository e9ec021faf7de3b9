/*
 * Lists gear edit modes with integer codes, and from maps a code back to its state, or to null
 * when no state matches.
 */
package im.xingzhe.device.sgdevcie.setting.fragment

/**
 *  功能描述 : 编辑状态
 */
enum class GearEditState(val type:Int) {

    STATE_NONE(0),// 非 编辑模式、添加模式
    STATE_ADD(1),// 添加模式
    STATE_EDIT(2);// 编辑模式

    companion object {
        fun from(findValue: Int): GearEditState? =
            values().firstOrNull { it.type == findValue }
    }
}
