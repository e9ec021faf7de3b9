/*
 * Response holder whose isSuccess is true only for codes 200–299, so the default 0 fails.
 */
package im.xingzhe.model.json

data class GenericBean(
    val code: Int = 0,
    val msg: String = "unknown error",
    val data: String = "",
) {
    val isSuccess: Boolean
        get() = code in 200..299
}
