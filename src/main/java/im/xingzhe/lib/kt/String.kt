package im.xingzhe.lib.kt

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 是否有内容
 */
inline fun String.hasContent(): Boolean { return this.isNotEmpty() && this.isNotBlank() }

/**
 * @receiver a Java or Kotlin [Regex]
 * @param string 待匹配的字符串
 * @return a groups list: [List<String>]，不匹配时为 null
 */
inline fun Regex.capture(string: String): List<String>? = find(string)?.destructured?.toList()

/**
 * 以 [RegexWhen] 为接收者执行 block。
 *
 *     regexWhen("2016-06-28") {
 *         Regex("(\\d+)-(\\d+)-(\\d+)").then { (y, m, d) ->
 *             /*do something*/
 *         } ?: error()
 *     }
 */
inline fun <R> regexWhen(string: String, block: RegexWhen.() -> R): R = RegexWhen(string).run(block)

/**
 * 使用 DecimalFormat 按 HALF_UP 保留指定位数的小数，输出格式化后的字符串
 *
 * @receiver Float/Double
 * @param decimals Int
 */
inline fun Number.round(decimals: Int): String = buildString {
    // One "#" per decimal, e.g. 2 gives "#.##": 3.14159 becomes "3.14", 2.5 becomes "2.5", and 0.5
    // becomes ".5" with no leading zero.
    append("#.")
    (1..decimals).forEach { append("#") }
}.let {
    DecimalFormat(it).apply {
        // Ties round away from zero, e.g. 0.125 with 2 decimals gives ".13".
        roundingMode = RoundingMode.HALF_UP
    }.format(this)
}
