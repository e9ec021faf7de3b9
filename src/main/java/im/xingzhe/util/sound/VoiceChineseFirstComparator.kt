/*
 * Puts voices whose locale SystemTtsEngine.isChinese accepts before the rest and looks at no other
 * field.
 */
package im.xingzhe.util.sound

// 1) 声音声线：优先支持中文
class VoiceChineseFirstComparator : Comparator<SystemTtsVoice> {
    override fun compare(o1: SystemTtsVoice, o2: SystemTtsVoice) =
        compareValues(
            !SystemTtsEngine.isChinese(o1.locale),
            !SystemTtsEngine.isChinese(o2.locale)
        )
}
