/*
 * Describes one TTS voice: offline needs it installed and not needing network, and canSpeakChinese
 * also needs a locale that SystemTtsEngine.isChinese accepts.
 */
package im.xingzhe.util.sound

import java.util.Locale

data class SystemTtsVoice(
    val name: String,
    val locale: Locale,
    val needsNetwork: Boolean = false,
    val installed: Boolean = true
) {
    /** 是否离线可用 */
    val offline: Boolean get() = installed && !needsNetwork

    /** 是否可离线说中文 */
    val canSpeakChinese: Boolean get() = offline && SystemTtsEngine.isChinese(locale)
}
