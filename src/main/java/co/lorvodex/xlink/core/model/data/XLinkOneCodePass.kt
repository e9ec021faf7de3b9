/*
 * Lets a parsed TLV map be looked up by tag enum instead of raw number.
 */
package co.lorvodex.xlink.core.model.data

fun Map<Int, TagLengthValue>.get(tag: XLinkOneCodePassTag): TagLengthValue? = get(tag.value)
