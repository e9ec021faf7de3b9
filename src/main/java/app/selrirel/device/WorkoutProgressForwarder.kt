/*
 * Wraps a workout file progress callback so that each progress event first updates the session's
 * syncProgressState and is then passed on.
 */
package app.selrirel.device

import co.lorvodex.xlink.core.model.data.SyncProgress
import co.lorvodex.xlink.core.model.data.WorkoutStruct
import co.lorvodex.xlink.core.model.interfaces.WorkoutFilesProgressCallback

internal class WorkoutProgressForwarder(
    private val session: SelriRelDevice,
    private val total: Int,
    private val callback: WorkoutFilesProgressCallback?
) : WorkoutFilesProgressCallback {

    override fun onProgress(
        index: Int,
        workoutStruct: WorkoutStruct,
        percentage: Int
    ) {
        // total is clamped to at least 1, so a zero or negative total is stored as 1; for example,
        // total 0 with index 0 becomes SyncProgress(0, 1, percentage).
        session.syncProgressState.value = SyncProgress(
            index,
            total.coerceAtLeast(1),
            percentage
        )
        callback?.onProgress(index, workoutStruct, percentage)
    }
}
