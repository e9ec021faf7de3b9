package im.xingzhe.util.sound

import java.util.Locale

/**
 * Tie-breaker（平局裁判）比较器，用来在“主比较器 primary 返回 0（平局）”时，
 * 进一步按“是否与当前 App 默认地区一致”排序：默认地区优先（排在前面）。
 */
class CountryDefaultTieBreaker(
    // 主比较器：负责最核心的排序逻辑
    private val primary: Comparator<SystemTtsVoice>
) : Comparator<SystemTtsVoice> {
    /**
     * 返回负数：o1 排前；返回正数：o2 排前；返回 0：视为相等
     */
    override fun compare(o1: SystemTtsVoice, o2: SystemTtsVoice): Int {
        // 先用主规则排序；如果主规则已经分出高低，就直接返回结果。
        val compare = primary.compare(o1, o2)
        // Only the country part is compared, so zh-CN and en-CN both count as default when the
        // default country is CN. Two voices from the default country still return 0.
        return if (compare != 0) {
            compare
        } else {
            /*
             * 平局时，再判断“是否等于默认地区”：
             * - compareValues(a, b) 会认为 false < true（即 Kotlin 中 Boolean 的顺序：false 在前）
             * - 这里对“== 默认地区”的结果取反，让默认地区的条目变为 false，从而排到前面
             *   换句话说：默认地区 -> 判定为 false（排前）；非默认地区 -> true（排后）
             */
            compareValues(
                !(o1.locale.country == Locale.getDefault().country),
                !(o2.locale.country == Locale.getDefault().country)
            )
        }
    }
}
