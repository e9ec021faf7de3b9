/*
 * Turns an upload failure into a user-facing message by searching the error and its causes for a
 * network failure, a timeout or an incomplete-track error.
 */
package im.xingzhe.sync

import im.xingzhe.model.WorkoutContinuation
import im.xingzhe.model.database.Workout
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object WorkoutUploadFeedback {
    @JvmStatic
    fun message(error: Throwable, workout: Workout?): String {
        // At most 8 links are examined, the error itself included, which also bounds a cyclic
        // cause chain.
        val causes = generateSequence(error) { it.cause }.take(8).toList()
        // Checks run in order, so a connection failure wins over a timeout in the same chain.
        return when {
            causes.any { it is UnknownHostException || it is ConnectException } ->
                "暂时无法连接服务器，本地记录已保留。请检查网络后重试。"
            causes.any { it is SocketTimeoutException } ->
                "上传超时，本地记录已保留。请稍后重试。"
            causes.any {
                it is IllegalStateException &&
                    it.message.orEmpty().startsWith("本地轨迹数据不完整")
            } -> if (workout != null &&
                (workout.continuationUploadPrefix != null || WorkoutContinuation.isEligible(workout))
            ) {
                "无法确认手机录制的轨迹点完整。请保留途悦应用数据，在原手机重试；仍失败请向客服提供轨迹编号。"
            } else {
                "本地轨迹数据不完整，无法上传。请重新从设备同步或导入原始文件。"
            }
            else -> "上传未完成，本地记录已保留。请稍后点击重试。"
        }
    }
}
