/*
 * Turns raw discovery-screen JSON into model objects. `configuration` reads menus, top feed items
 * and banners from one object, and `page` reads one feed page after optionally unwrapping a
 * code/data envelope. Both start with `parseObject` and share `parseFeedItems`, which filters rows
 * by type and builds each item's key.
 */
package im.xingzhe.mvp.view.discovery.modern

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object DiscoverParser {
    private fun parseFeedItems(array: JsonArray, source: String, allowType4: Boolean): List<DiscoverItem> {
        return array.mapIndexedNotNull { index, element ->
            val row = element.asObject() ?: return@mapIndexedNotNull null
            val type = row.getInt("type") ?: return@mapIndexedNotNull null
            // Only types 0 through 10 are kept, and type 4 survives only when `allowType4` is set,
            // which `configuration` does and `page` does not. So a type 11 row, or a type 4 row in
            // a feed page, yields nothing.
            if (type !in 0..10 || (!allowType4 && type == 4)) return@mapIndexedNotNull null
            val item = row.get("item").asObject()?.also { target ->
                // Topic items without their own id take it from the row id ("topic-<id>").
                if (type == 0 && (target.getLong("id") ?: 0L) <= 0L) {
                    // For example, a row id "topic-42" gives the item id 42, while a non-numeric
                    // or non-positive remainder leaves the item unchanged.
                    row.getString("id").removePrefix("topic-").toLongOrNull()?.takeIf { it > 0 }
                        ?.let { target.addProperty("id", it) }
                }
                // For topic rows, `up_count` and `is_up` are copied from the row onto the item
                // when they are primitives, replacing any values the item already had.
                if (type == 0) listOf("up_count", "is_up").forEach { key ->
                    row.get(key)?.takeIf { it.isJsonPrimitive }?.let { target.add(key, it) }
                }
            } ?: return@mapIndexedNotNull null
            // The user is looked up on the row, then the item's user, the item's author and the
            // row's author, falling back to an empty object.
            val user = row.get("user").asObject()
                ?: item.get("user").asObject()
                ?: item.get("author").asObject()
                ?: row.get("author").asObject()
                ?: JsonObject()
            // The trailing index keeps keys distinct when ids repeat, and `page` passes
            // "feed|<offset>" as the source, so keys also differ across pages.
            DiscoverItem("$source|${row.getString("id")}|$type|${item.getString("id")}|$index", type, item, user)
        }
    }

    private fun parseObject(raw: String): JsonObject = try {
        JsonParser.parseString(raw).asObject()
            ?: throw IllegalArgumentException("发现页响应格式无效")
    } catch (e: RuntimeException) {
        throw IllegalArgumentException("发现页响应格式无效", e)
    }

    fun configuration(json: String): DiscoverConfiguration {
        val root = parseObject(json)
        val menus = root.array("display_areas").mapIndexedNotNull { index, element ->
            val row = element.asObject() ?: return@mapIndexedNotNull null
            // A missing id or type becomes 0, `isNew` defaults to true, and a negative `newNum`
            // such as -3 becomes 0.
            DiscoverMenu("menu|${row.getInt("id") ?: 0}|$index", row.getInt("id") ?: 0, row.getInt("type") ?: 0,
                row.getString("name"), row.getString("icon").normalizedUrl(), row.getString("url").takeIf(String::isNotBlank),
                row.getInt("badge_type") ?: 0, row.getString("badge_name"), row.getBoolean("isNew") ?: true,
                (row.getInt("newNum") ?: 0).coerceAtLeast(0))
        }
        return DiscoverConfiguration(menus, parseFeedItems(root.array("top"), "top", allowType4 = true),
            root.array("banners").mapIndexedNotNull { index, element ->
                val row = element.asObject() ?: return@mapIndexedNotNull null
                DiscoverBanner("banner|${row.getString("id")}|$index", row.getString("name"), row.getString("icon").normalizedUrl(), row)
            })
    }

    fun page(json: String, offset: Int, limit: Int = 20): DiscoverPage {
        // The last check stops `offset + limit` from overflowing, so offset `Int.MAX_VALUE - 10`
        // with limit 20 is rejected.
        require(offset >= 0 && limit > 0 && offset <= Int.MAX_VALUE - limit) { "发现页分页参数无效" }
        var root = parseObject(json)
        // Without a code field, the root object itself is read as the page.
        if (root.has("code")) {
            when (root.getString("code")) {
                "401", "403" -> throw DiscoverLoginRequired()
                "0", "200" -> root = root.get("data").asObject() ?: throw IllegalArgumentException("发现页响应缺少 data")
                else -> throw IllegalArgumentException("发现页加载失败")
            }
        }
        val items = root.get("items")?.takeIf { it.isJsonArray }?.asJsonArray
            ?: throw IllegalArgumentException("发现页响应缺少有效的 items 数组")
        // The count is the raw array size, including rows that were skipped, and the next offset
        // is `offset + limit`, so offset 40 with limit 20 gives 60.
        return DiscoverPage(parseFeedItems(items, "feed|$offset", allowType4 = false), items.size(), offset + limit)
    }
}
