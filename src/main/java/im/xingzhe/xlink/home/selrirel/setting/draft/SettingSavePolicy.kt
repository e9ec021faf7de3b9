package im.xingzhe.xlink.home.selrirel.setting.draft

/**
 * How a draft becomes the payload that is sent: given the saved origin, the edited draft and the
 * save time, it returns what goes to the device.
 */
interface SettingSavePolicy<T> {

    fun prepareForSave(origin: T, draft: T, timestamp: Long): T

    companion object {
        /** Sends the draft as it is. */
        fun <T> noop(): SettingSavePolicy<T> = object : SettingSavePolicy<T> {
            override fun prepareForSave(origin: T, draft: T, timestamp: Long): T = draft
        }
    }
}
