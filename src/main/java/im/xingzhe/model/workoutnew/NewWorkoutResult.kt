/*
 * Wraps a nullable code, Data payload and message, each defaulting to null.
 */
package im.xingzhe.model.workoutnew

data class NewWorkoutResult(
    var code: Int? = null,
    var data: Data? = null,
    var msg: String? = null
)
