/*
 * Maps a reported manufacturer string to one enum constant by case-insensitive match against each
 * constant's alias list. from() trims the input and falls back to UNKNOWN for null, blank,
 * unmatched or ambiguous names.
 */
package co.lorvodex.xlink.core.model.data.identity

import kotlin.jvm.JvmStatic

enum class Manufactures(val values: List<String>) {
    XOSS_WORKS(listOf("XOSS Works", "dabuziduo", "XOSS WORKS", "XOSS")),
    CYCPLUS(listOf("CDZN Tech Co.,Ltd", "CYCPLUS")),
    COOSPO(listOf("CYCLING PANDA", "COOSPO")),
    CHILEAF(listOf("Chileaf")),
    ROCKBROS(listOf("ROCKBROS")),
    ZLD(listOf("ZLD")),
    /**
     * UNKNOWN has no aliases, so the loop skips it and it is reached only as the fallback.
     */
    UNKNOWN(emptyList());

    companion object {
        @JvmStatic
        fun from(value: String?): Manufactures {
            val s = value?.trim()
            if (s.isNullOrEmpty()) return UNKNOWN

            // Exactly one manufacturer must match (case-insensitively)
            var hit: Manufactures? = null
            var hitCount = 0

            // For example, "  cycplus " trims to "cycplus", matches only CYCPLUS, and returns it.
            for (m in entries) {
                if (m.values.isEmpty()) continue
                val matched = m.values.any { it.equals(s, ignoreCase = true) }
                if (matched) {
                    hit = m
                    hitCount++
                    if (hitCount > 1) {
                        // Ambiguous name
                        return UNKNOWN
                    }
                }
            }
            return hit ?: UNKNOWN
        }
    }
}
