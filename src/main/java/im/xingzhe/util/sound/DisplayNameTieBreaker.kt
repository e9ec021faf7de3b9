/*
 * Orders locales by primary, then on ties by the value SystemTtsEngine.displayLocale gives for
 * each, compared with compareValues.
 */
package im.xingzhe.util.sound

import java.util.Locale

class DisplayNameTieBreaker(
    private val primary: Comparator<Locale>
) : Comparator<Locale> {
    override fun compare(o1: Locale, o2: Locale): Int {
        val compare = primary.compare(o1, o2)
        return if (compare != 0) compare
        else {
            val display1 = SystemTtsEngine.displayLocale(o1)
            val display2 = SystemTtsEngine.displayLocale(o2)
            compareValues(display1, display2)
        }
    }

}
