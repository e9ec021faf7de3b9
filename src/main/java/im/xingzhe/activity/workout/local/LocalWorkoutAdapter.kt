/*
 * Shows a list of locally stored workouts, each row with export, upload and delete actions, and
 * tracks upload state per workout id. Progress and failure causes live in two id-keyed maps kept
 * beside the list data. The upload methods update those maps and the workout's upload status, then
 * ask for a rebind, and convert reads all three to draw each row.
 */
package im.xingzhe.activity.workout.local

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLocalWorkoutItemBinding
import im.xingzhe.databinding.utils.FileSizeFormatter
import im.xingzhe.model.database.Workout
import im.xingzhe.util.Enums
import im.xingzhe.util.WorkoutTitleBuilder
import im.xingzhe.util.ui.getText
import java.io.File

class LocalWorkoutAdapter : BaseQuickAdapter<Workout, BaseDataBindingHolder<LayoutLocalWorkoutItemBinding>>(R.layout.layout_local_workout_item) {

    /**
     * Callbacks receive the bound row's workout. The defaults do nothing until a caller assigns
     * them.
     */
    var exportCallBack: (record: Workout) -> Unit = {}
    var uploadCallBack: (record: Workout) -> Unit = {}
    var deleteCallBack: (record: Workout) -> Unit = {}

    /**
     * Last reported upload progress per workout id. convert shows it only while the status is
     * Uploading, and shows 0 when no entry exists.
     */
    val progressValueMap = HashMap<Long, Int>()

    /**
     * Failure cause per workout id. convert shows it in the reason row only while the status is
     * NotUpload.
     */
    val failedValueMap = HashMap<Long, String>()

    /**
     * Linear scan that returns the first workout with a matching id, or null when none is in the
     * list.
     */
    fun getItemByWorkoutId(workoutId: Long): Workout? {
        for (workout in data) {
            if (workout.id == workoutId) {
                return workout
            }
        }
        return null
    }

    override fun convert(holder: BaseDataBindingHolder<LayoutLocalWorkoutItemBinding>, item: Workout) {

        val name: CharSequence
        val size: String

        // With a file path, the row shows the file name and its length. A missing file reports a
        // length of 0.
        if (item.fitPath != null) {
            val file = File(item.fitPath)
            name = file.name
            size = FileSizeFormatter.formatFileSize(file.length())
        } else {
            name = item.title.takeIf {
                !it.isNullOrEmpty()
            } ?: WorkoutTitleBuilder.buildWorkoutDefaultTitle(context, item)
            size = "- -"
        }

        holder.dataBinding?.tvName?.text = name
        holder.dataBinding?.tvSize?.text = size

        // Export is hidden for both a null and an empty path, so an empty path shows a file-based
        // name but no export.
        if (item.fitPath.isNullOrEmpty()) {
            holder.dataBinding?.tvExport?.visibility = View.GONE
        } else {
            holder.dataBinding?.tvExport?.visibility = View.VISIBLE
            // Click listeners are set again on every bind because rows are reused and must capture
            // the item now bound.
            holder.dataBinding?.tvExport?.setOnClickListener {
                exportCallBack(item)
            }
        }

        holder.dataBinding?.tvUpload?.setOnClickListener {
            uploadCallBack(item)
        }

        // The elvis operator binds tighter than equality, so a null status counts as Uploaded.
        // Delete is then enabled only for NotUpload rows with serverId <= 0.
        holder.dataBinding?.tvDelete?.isEnabled = item.uploadStatus
                ?: Enums.UploadStatus.Uploaded == Enums.UploadStatus.NotUpload && item.serverId <= 0

        holder.dataBinding?.tvDelete?.setOnClickListener {
            deleteCallBack(item)
        }

        when (item.uploadStatus ?: Enums.UploadStatus.Uploaded) {

            Enums.UploadStatus.NotUpload -> {
                holder.dataBinding?.tvUpload?.visibility = View.VISIBLE
                holder.dataBinding?.tvUpload?.isEnabled = true
                holder.dataBinding?.tvUpload?.text = holder.dataBinding?.tvUpload?.getText(R.string.upload)
                holder.dataBinding?.progress?.visibility = View.GONE
                if (failedValueMap.containsKey(item.id)) {
                    holder.dataBinding?.llReason?.visibility = View.VISIBLE
                    holder.dataBinding?.tvReason?.text = failedValueMap[item.id]
                } else {
                    holder.dataBinding?.llReason?.visibility = View.GONE
                }
            }

            Enums.UploadStatus.Uploading -> {
                holder.dataBinding?.tvUpload?.visibility = View.VISIBLE
                holder.dataBinding?.tvUpload?.isEnabled = false
                holder.dataBinding?.tvUpload?.text = holder.dataBinding?.tvUpload?.getText(R.string.st_waiting)
                holder.dataBinding?.progress?.visibility = View.VISIBLE
                holder.dataBinding?.progress?.progress = progressValueMap[item.id] ?: 0
                holder.dataBinding?.llReason?.visibility = View.GONE
            }

            Enums.UploadStatus.Uploaded -> {
                holder.dataBinding?.tvUpload?.visibility = View.GONE
                holder.dataBinding?.progress?.visibility = View.GONE
                holder.dataBinding?.llReason?.visibility = View.GONE
            }
        }
    }

    /**
     * Drops map entries for ids no longer in the list. A workout that still has progress and no
     * failure is marked Uploading, so an upload in progress keeps its state across a reload.
     */
    fun setPendingWorkouts(workouts: List<Workout>) {
        val ids = workouts.mapNotNull {
            it.id
        }.toSet()


        progressValueMap.keys.retainAll(ids)
        failedValueMap.keys.retainAll(ids)

        workouts.forEach {
            if (progressValueMap.containsKey(it.id) && !failedValueMap.containsKey(it.id)) {
                it.uploadStatus = Enums.UploadStatus.Uploading
            }
        }

        setList(workouts)
    }

    /**
     * An unknown id does nothing. For example, setUploading(5, 40) clears any failure for 5,
     * stores 40 and rebinds the row with a disabled button and the bar at 40.
     */
    fun setUploading(workoutId: Long, progress: Int) {
        getItemByWorkoutId(workoutId)?.let {
            failedValueMap.remove(workoutId)
            progressValueMap[workoutId] = progress
            it.uploadStatus = Enums.UploadStatus.Uploading
            notifyItemChanged(getItemPosition(it))
        }
    }

    /**
     * Reverting to NotUpload re-enables the upload button, and the stored cause appears in the
     * reason row on rebind.
     */
    fun setUploadFailed(workoutId: Long, cause: String) {
        getItemByWorkoutId(workoutId)?.let {
            it.uploadStatus = Enums.UploadStatus.NotUpload
            progressValueMap.remove(workoutId)
            failedValueMap[workoutId] = cause
            notifyItemChanged(getItemPosition(it))
        }
    }

    /**
     * Both maps are cleared even when the id is not listed. Only the first matching row is
     * removed.
     */
    fun setUploaded(workoutId: Long) {
        progressValueMap.remove(workoutId)
        failedValueMap.remove(workoutId)
        for (i in data.indices) {
            if (data[i].id == workoutId) {
                removeAt(i)
                break
            }
        }
    }
}
