/*
 * Keeps an origin value and an editable draft, each taken through snapshot so edits never share an
 * instance with the origin. Callers edit or replace the draft, build a payload through the save
 * policy, then pass the persisted value to markSaved to make it both origin and draft.
 */
package im.xingzhe.xlink.home.selrirel.setting.draft

/**
 * 封装原始值与草稿值，负责脏状态判定、重置以及发送前的载荷构建。
 */
class Draft<T>(
    initial: T,
    private val snapshot: (T) -> T,
    private val savePolicy: SettingSavePolicy<T> = SettingSavePolicy.noop(),
) {
    private var origin: T = snapshot(initial)
    private var value: T = snapshot(initial)

    /**
     * 当前草稿内容。
     */
    fun value(): T = value

    /**
     * 最近一次保存成功 / 拉取得到的原始值。
     */
    fun origin(): T = origin

    /**
     * 使用传入的初始值覆盖草稿。
     */
    fun replace(initial: T) {
        value = snapshot(initial)
    }

    /**
     * 原始值与当前草稿是否不同。
     */
    fun isDirty(): Boolean = value != origin

    /**
     * 重置草稿到最近的原始值。
     */
    fun reset() {
        value = snapshot(origin)
    }

    /**
     * 在草稿上应用编辑操作。
     */
    fun edit(transform: T.() -> T) {
        value = snapshot(value).transform()
    }

    /**
     * 生成待发送的载荷；当无差异时返回 null，除非强制发送。
     */
    fun buildSavePayload(timestamp: Long, force: Boolean = false): T? {
        // With force set, an unchanged draft still yields a payload.
        if (!isDirty() && !force) return null
        return savePolicy.prepareForSave(origin, value, timestamp)
    }

    /**
     * 持久化成功后更新原始值。
     */
    fun markSaved(saved: T) {
        origin = snapshot(saved)
        value = snapshot(saved)
    }
}
