/*
 * Holds a flat record that Gson fills from JSON, where only c is declared nullable.
 */
package co.lorvodex.xlink.core.model.interfaces

import com.google.gson.Gson

// Property names are the JSON keys Gson reads.
data class XLinkOneCodePass(
    val b: Int,
    val c: Int? = null,
    val m: String,
    val mac: String,
    val p: String,
    val s: String,
    val u: Int,
    val w: Int
)
{
    companion object {
        fun from(json: String): XLinkOneCodePass? {
            // Any exception thrown while parsing, such as one from malformed JSON, becomes a null
            // result.
            return try { Gson().fromJson(json, XLinkOneCodePass::class.java) } catch (e: Exception) { null }
        }
    }
}
