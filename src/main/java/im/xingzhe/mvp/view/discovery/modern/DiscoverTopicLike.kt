/*
 * Holds the like state of a discovery topic: a liked flag, a non-negative count and a phase used
 * for the label. `from` reads the state from item fields, and `pending` builds the optimistic
 * toggle shown while a request is in flight. `confirmed` checks the server's reply to that toggle
 * and works out any missing values from the instance it is called on. `detail` checks a detail
 * response and then reads the state through `from`.
 */
package im.xingzhe.mvp.view.discovery.modern

import com.google.gson.JsonObject
import com.google.gson.JsonParser

data class DiscoverTopicLike(
    val liked: Boolean,
    val count: Int,
    val phase: TopicLikePhase = TopicLikePhase.READY,
) {
    /**
     * The count is appended only when it is positive: READY, liked, count 3 gives "已赞 3", and
     * count 0 gives just "已赞".
     */
    fun caption(): String {
        val base = when (phase) {
            TopicLikePhase.SENDING -> "提交中"
            TopicLikePhase.FAILED -> "重试"
            TopicLikePhase.READY -> if (liked) "已赞" else "赞"
        }
        return if (count > 0) "$base $count" else base
    }

    fun pending(): DiscoverTopicLike {
        val nextLiked = !liked
        // The sum is done in Long and clamped, so unliking at count 0 stays at 0 and liking at
        // Int.MAX_VALUE cannot overflow.
        val nextCount = (count.toLong() + if (liked) -1L else 1L)
            .coerceIn(0, Int.MAX_VALUE.toLong()).toInt()
        return copy(liked = nextLiked, count = nextCount, phase = TopicLikePhase.SENDING)
    }

    fun confirmed(json: String): DiscoverTopicLike {
        // A blank body counts as success and gives the toggled state in READY phase.
        if (json.isBlank()) return pending().copy(phase = TopicLikePhase.READY)
        val root = JsonParser.parseString(json).asJsonObject
        val success = root.optLowerString("success")
        val transportCode = root.optLowerString("code")
        // The login check runs before any require, so a 401 or 403 code throws
        // DiscoverLoginRequired rather than IllegalArgumentException.
        if (transportCode in listOf("401", "403")) throw DiscoverLoginRequired()
        val result = root.optLowerString("result")
        require(success == null || success in listOf("true", "1"))
        require(transportCode == null || transportCode in listOf("0", "200"))
        require(result == null || result in listOf("true", "0", "success", "ok"))
        // An error field passes only if it is absent, JSON null, or "", "0" or "false"; an object
        // or array value reads as null and fails.
        listOf("error", "error_code", "error_message").forEach { key ->
            require(!root.has(key) || root[key].isJsonNull || root.optLowerString(key) in listOf("", "0", "false"))
        }
        val data = root.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: root
        val state = when (data.optLowerString("is_up")) {
            null -> null
            "1", "true" -> true
            "0", "false" -> false
            else -> error("Invalid like state")
        }
        val count = data.optLowerString("up_count")?.let {
            val value = it.toBigDecimal().intValueExact()
            require(value >= 0)
            value
        }
        // A reply with no recognised field, such as {}, is rejected.
        require(state != null || count != null || success != null || transportCode != null || result != null)
        val liked = state ?: !liked
        // If liked=false and count=5, then {"success":true} gives liked=true with count 6, while
        // is_up=0 keeps count 5.
        val resolvedCount = count ?: if (liked == this.liked) this.count else pending().count
        return DiscoverTopicLike(liked = liked, count = resolvedCount, phase = TopicLikePhase.READY)
    }

    companion object {
        fun from(item: DiscoverItem): DiscoverTopicLike {
            // The first key holding a recognised boolean wins, and other values are skipped.
            val liked = listOf("is_up", "is_like", "is_liked", "liked")
                .firstNotNullOfOrNull { key ->
                    when (item.text(key).lowercase()) {
                        "1", "true" -> true
                        "0", "false" -> false
                        else -> null
                    }
                } ?: false
            val count = listOf("up_count", "like_count", "likes", "like", "praise_count")
                .firstNotNullOfOrNull { key ->
                    item.text(key).toBigDecimalOrNull()?.let { runCatching { it.intValueExact() }.getOrNull() }
                } ?: 0
            return DiscoverTopicLike(liked = liked, count = count.coerceAtLeast(0))
        }

        /**
         * Checks code, is_up and up_count strictly, then builds the result through `from`, whose
         * key lists start with is_up and up_count.
         */
        fun detail(json: String): DiscoverTopicLike {
            val root = JsonParser.parseString(json).asJsonObject
            val code = root.get("code")?.asString
            if (code in listOf("401", "403")) throw DiscoverLoginRequired()
            require(code in listOf("0", "200"))
            val data = root.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
                ?: error("Missing topic data")
            val state = data.get("is_up")?.asString
            require(state in listOf("true", "false", "1", "0"))
            val count = data.get("up_count")?.asString?.toBigDecimalOrNull()
                ?.let { runCatching { it.intValueExact() }.getOrNull() }
            require(count != null && count >= 0)
            return from(DiscoverItem("detail", 0, data, JsonObject()))
        }

        /**
         * Returns null for an absent field, JSON null, or an object or array value; lowercasing
         * lets "TRUE" match "true".
         */
        private fun JsonObject.optLowerString(name: String): String? =
            get(name)?.takeIf { it.isJsonPrimitive }?.asString?.lowercase()
    }
}
