/*
 * Validates each member of a route analysis JSON object against its target Kotlin type before
 * handing it to Gson. `deserialize` calls `required` or `optional` once per key. Both capture the
 * full generic type through a reified TypeToken, and both rely on `matches`. `matches` walks that
 * type recursively through wildcards, lists, strings, numbers and annotated model classes.
 */
package im.xingzhe.lordevio.bean.detail.analysis

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import kotlin.math.abs

/**
 * Deserializes a route analysis response. Each field's JSON shape is checked against its expected
 * type first: a missing or mismatched required field fails the whole response, while a missing,
 * mismatched or unparsable optional field becomes null.
 */
class RouteAnalysisResponseAdapter : JsonDeserializer<RouteAnalysisResponse> {
    override fun deserialize(
        json: JsonElement,
        type: Type,
        context: JsonDeserializationContext,
    ): RouteAnalysisResponse {
        // Arrays, primitives and JSON null are rejected here, before `asJsonObject`, which accepts
        // only objects.
        if (!json.isJsonObject) {
            throw JsonParseException("Expected route analysis object")
        }
        val obj = json.asJsonObject

        return RouteAnalysisResponse(
            routeId = required(obj, "route_id", context),
            version = optional(obj, "version", context),
            uuid = required(obj, "uuid", context),
            pointCount = required(obj, "points", context),
            distance = required(obj, "distance", context),
            climbs = optional(obj, "climbs", context),
            descents = optional(obj, "descents", context),
            slopeSegments = optional(obj, "slope_segments", context),
            slopeSummary = optional(obj, "slope_summary", context),
            turns = required(obj, "turns", context),
            riskPoints = required(obj, "risk_points", context),
        )
    }

    /**
     * An absent key gives null, and null `== true` is false, so a missing field counts as invalid.
     */
    private fun hasValid(obj: JsonObject, name: String, expected: Type): Boolean =
        obj[name]?.let { matches(it, expected) } == true

    private inline fun <reified T> optional(obj: JsonObject, name: String, context: JsonDeserializationContext): T? {
        // The anonymous subclass keeps generic arguments such as `List<X>`, so `matches` can check
        // list elements; reification requires the function to be inline.
        val expected = object : TypeToken<T>() {}.type
        val element = obj[name] ?: return null
        if (!matches(element, expected)) return null
        // Only JsonParseException is turned into null; any other exception from the context still
        // propagates.
        return try {
            context.deserialize<T>(element, expected)
        } catch (e: JsonParseException) {
            null
        }
    }

    private inline fun <reified T> required(obj: JsonObject, name: String, context: JsonDeserializationContext): T {
        val expected = object : TypeToken<T>() {}.type
        if (!hasValid(obj, name, expected)) throw JsonParseException("Invalid analysis $name")
        // `obj[name]` is non-null here because `hasValid` returned true.
        return context.deserialize<T>(obj[name], expected)
    }

    private fun matches(element: JsonElement, type: Type): Boolean {
        return when {
            element.isJsonNull -> false
            // A wildcard argument such as `? extends X` is checked against its first upper bound.
            type is WildcardType -> matches(element, type.upperBounds.first())
            type is ParameterizedType && type.rawType == List::class.java ->
                element.isJsonArray && element.asJsonArray.all { matches(it, type.actualTypeArguments[0]) }
            else -> when (val expected = type as? Class<*>) {
                // Types that are neither a Class nor a List parameterization fail.
                null -> false
                String::class.java -> element.isJsonPrimitive && element.asJsonPrimitive.isString
                else -> if (Number::class.java.isAssignableFrom(expected)) {
                    if (!element.isJsonPrimitive || !element.asJsonPrimitive.isNumber) return false
                    val value = element.asDouble
                    // NaN and infinities are rejected, since `abs` of either is not finite.
                    if (!abs(value).isFinite()) return false
                    // Any finite number passes for numeric types other than Int and Long.
                    when (expected) {
                        // 7.0 passes, 7.5 fails the remainder test, and 3e10 fails the range test.
                        Int::class.javaObjectType ->
                            value >= Int.MIN_VALUE && value <= Int.MAX_VALUE && value.rem(1.0) == 0.0
                        Long::class.javaObjectType ->
                            try {
                                // BigDecimal avoids the precision loss of double above 2^53;
                                // `longValueExact` throws for 1.5 or for 2^63.
                                element.asBigDecimal.longValueExact()
                                true
                            } catch (e: ArithmeticException) {
                                false
                            }
                        else -> true
                    }
                } else {
                    if (!element.isJsonObject) return false
                    // Every @SerializedName field that is present and not null must match its
                    // declared type. The models' fields are nullable, so a missing or null key
                    // leaves that field null.
                    expected.declaredFields.all { field ->
                        val key = field.getAnnotation(SerializedName::class.java)?.value ?: return@all true
                        val value = element.asJsonObject[key]?.takeUnless { it.isJsonNull } ?: return@all true
                        // The field's generic type is passed down, so nested lists and models are
                        // validated to any depth.
                        matches(value, field.genericType)
                    }
                }
            }
        }
    }
}
