/*
 * Orders engines by primary, then breaks ties by name lowercased in the default locale, so "Alpha"
 * and "alpha" compare equal.
 */
package im.xingzhe.util.sound

import java.util.Locale

class LowerNameTieBreaker(private val primary: Comparator<SystemTtsEngine>): Comparator<SystemTtsEngine> {
    override fun compare(o1: SystemTtsEngine, o2: SystemTtsEngine): Int {
        val compare = primary.compare(o1, o2)
        return if (compare != 0) compare
        else compareValues(o1.name.lowercase(Locale.getDefault()), o2.name.lowercase(Locale.getDefault()))
    }

}
