/*
 * Orders TTS engines by primary and breaks ties by comparing their key values in natural order.
 */
package im.xingzhe.util.sound

class KeyTieBreaker(private val primary: Comparator<SystemTtsEngine>) : Comparator<SystemTtsEngine> {
    override fun compare(o1: SystemTtsEngine, o2: SystemTtsEngine): Int {
        val compare = primary.compare(o1, o2)
        return if (compare != 0) compare
        else compareValues(o1.key, o2.key)
    }

}
