/*
 * Puts locales that SystemTtsEngine.isChinese accepts first, since the negated flag makes them
 * false, which sorts lower.
 */
package im.xingzhe.util.sound

import java.util.Locale

class LocaleChineseFirstComparator : Comparator<Locale> {
    override fun compare(o1: Locale, o2: Locale) =
        compareValues(!SystemTtsEngine.isChinese(o1), !SystemTtsEngine.isChinese(o2))
}
