/*
 * Maps codes 0, 1 and 2 to token states; fromCode returns null otherwise.
 */
package co.lorvodex.xlink.core.model.data

enum class TokenStatus(@JvmField val code:Int){
    NOT_BOUND(0x00),
    VALID(0x01),
    EXPIRED(0x02)
    ;
    companion object{
        @JvmStatic
        fun fromCode(code: Int): TokenStatus?{
            return entries.find { it.code == code }
        }
    }
}
