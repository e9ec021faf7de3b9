/*
 * Orders voices by primary and breaks ties by comparing name strings in natural, case-sensitive
 * order.
 */
package im.xingzhe.util.sound

class NameTieBreaker(
    private val primary: Comparator<SystemTtsVoice>
) : Comparator<SystemTtsVoice> {
    override fun compare(o1: SystemTtsVoice, o2: SystemTtsVoice): Int {
        val compare = primary.compare(o1, o2)
        return if (compare != 0) compare
        else compareValues(o1.name, o2.name)
    }
}
