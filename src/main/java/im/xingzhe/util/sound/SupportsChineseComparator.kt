/*
 * Puts engines with supportsChinese set first, as negation turns them into false, which sorts
 * lower.
 */
package im.xingzhe.util.sound

// 引擎：支持中文的优先
class SupportsChineseComparator : Comparator<SystemTtsEngine> {
    override fun compare(o1: SystemTtsEngine, o2: SystemTtsEngine) =
        compareValues(!o1.supportsChinese, !o2.supportsChinese)

}
