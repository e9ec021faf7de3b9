package im.xingzhe.lib.kt

import kotlin.jvm.JvmInline

/**
 * [regexWhen] 的接收者，包装待匹配的字符串。
 *
 * 该类是无开销包装，编译期与 String 类型相同。
 */
@JvmInline
value class RegexWhen(val regexWhenArg: String) {

    /**
     * 用该 Regex 匹配被包装的字符串，匹配成功时把捕获分组交给 block 处理。
     *
     * @receiver a Java or Kotlin [Regex]
     * @return block 的结果；不匹配时为 null
     */
    fun <R> Regex.then(block: (List<String>) -> R): R? = this.capture(regexWhenArg)?.let { block(it) }

    /**
     * Meant as the "?:" fallback when no branch matched. It always throws IllegalStateException.
     */
    fun error(): Nothing = error("Unparsed string: $regexWhenArg")

}
