/*
 * Orders voices by primary, then puts offline voices first on ties, because negating the flag
 * makes them sort as false.
 */
package im.xingzhe.util.sound

class OfflineTieBreaker(
    private val primary: Comparator<SystemTtsVoice>
) : Comparator<SystemTtsVoice> {
    override fun compare(o1: SystemTtsVoice, o2: SystemTtsVoice): Int {
        val compare = primary.compare(o1, o2)
        return if (compare != 0) compare
        else compareValues(!o1.offline, !o2.offline)
    }
}
