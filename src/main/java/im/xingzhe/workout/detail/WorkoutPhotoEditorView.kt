/*
 * Builds and rebuilds the workout photo section inside an existing layout container, driven by a
 * WorkoutPhotoEditor. Every change the editor publishes triggers a full render, then notifies the
 * host through onState, then may open the picker once if the activity was started with the
 * add_photos flag. render lays out a title, a three-column grid of square cells, a status message
 * and any pending error toast. The grid holds the add button, existing images and pending photos.
 * Both pickers are registered at construction, so this view must be created before the activity
 * reaches STARTED, and both feed picked URIs into editor.importPhotos.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.ext.SdkExtensions
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.bumptech.glide.Glide

import im.xingzhe.R
import im.xingzhe.model.database.Workout
import im.xingzhe.util.Enums
import im.xingzhe.util.ui.ViewerUtils

/**
 * onState runs after each editor-driven render, so the host sees views that already match the
 * editor state.
 */
internal class WorkoutPhotoEditorView(
    private val activity: FragmentActivity,
    private val editor: WorkoutPhotoEditor,
    private val workout: Workout,
    private val onState: Runnable
) {
    /**
     * The !! makes construction fail at once if the activity layout has no such container.
     */
    private val container = activity.findViewById<LinearLayout>(R.id.workout_photo_editor)!!
    /**
     * Fallback picker for devices without the photo picker; a cancelled pick delivers an empty
     * list, which is still passed to the editor.
     */
    private val documentPicker = activity.registerForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris -> editor.importPhotos(uris, workout) }
    /**
     * Photo picker limited to 20 items, the same limit shown in the count label.
     */
    private val mediaPicker = activity.registerForActivityResult(
        object : ActivityResultContracts.PickMultipleVisualMedia(20) {
            // Only adds one boolean extra to the intent built by the stock contract; parsing of
            // the result is inherited unchanged.
            override fun createIntent(context: Context, input: PickVisualMediaRequest): Intent {
                return super.createIntent(context, input).putExtra(
                    "android.provider.extra.REQUEST_LOCATION_METADATA_ACCESS",
                    true
                )
            }
        }
    ) { uris -> editor.importPhotos(uris, workout) }

    init {
        // Tiles and their overlays may draw past their bounds, so clipping is turned off here and
        // on each tile.
        container.clipChildren = false
        container.clipToPadding = false
        // The observer is bound to the activity lifecycle. Each change renders first, then informs
        // the host, then retries the one-time picker in case the editor has just finished loading
        // or stopped being busy.
        editor.changes.observe(activity) {
            render()
            onState.run()
            scheduleInitialPicker()
        }
        // Resuming also retries, because the picker check refuses to run while the activity is
        // below RESUMED.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) scheduleInitialPicker()
        })
        // The observer is attached before initialize, so changes it emits are rendered; the direct
        // render shows the current state without waiting for a change.
        editor.initialize(workout)
        render()
    }

    /**
     * Opens the picker at most once per editor, tracked by editor.initialPickerOpened, and only
     * for activities launched with add_photos set to true.
     */
    private fun scheduleInitialPicker() {
        if (!activity.intent.getBooleanExtra("add_photos", false)) return
        // Posting defers the checks to a later main-loop pass, after the current render or
        // lifecycle callback has finished, so they read settled state.
        container.post {
            if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
                !editor.session.isCurrent ||
                editor.initialPickerOpened ||
                !editor.loaded ||
                editor.busy ||
                editor.room() <= 0 ||
                workout.serverId <= 0
            ) return@post
            // The flag is set before launching, so another post queued by a later change or resume
            // sees it and returns.
            editor.initialPickerOpened = true
            launchPicker()
        }
    }

    private fun launchPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU) >= 23) {
            mediaPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        } else documentPicker.launch(arrayOf("image/*"))
    }

    /**
     * Rebuilds every view from scratch on each call, so no view state survives between renders. A
     * session that is no longer current leaves the container empty.
     */
    private fun render() {
        container.removeAllViews()
        if (!editor.session.isCurrent) return
        // Adding and removing are only offered for workouts that have a server id and are marked
        // uploaded.
        val uploaded = workout.serverId > 0 &&
            workout.uploadStatus == Enums.UploadStatus.Uploaded
        // With 12 existing and 3 pending the title is formatted with 15 and the limit 20.
        val count = editor.existing.size + editor.pending.size
        container.addView(activity.workoutText(
            if (editor.loaded) activity.getString(R.string.workout_photo_count, count, 20)
            else activity.getString(R.string.workout_photo_image),
            16f,
            bold = true
        ))
        val grid = LinearLayout(activity).apply {
            id = R.id.workout_photo_grid
            orientation = LinearLayout.VERTICAL
            setPadding(0, toPx(6), 0, 0)
        }
        container.addView(grid)

        val tiles = mutableListOf<View>()
        // When room() is 0 the button switches to the full label, drops the plus icon and is
        // disabled.
        val full = editor.room() == 0
        val addDescription = activity.getString(
            if (full) R.string.workout_photo_full else R.string.workout_photo_add
        )
        val addButton = LinearLayout(activity).apply {
            id = R.id.workout_photo_add_button
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                setColor(0xffeeeeee.toInt())
                cornerRadius = toPx(4).toFloat()
            }
            contentDescription = addDescription
            isFocusable = true
            if (!full) addView(
                ImageView(activity).apply {
                    setImageResource(R.drawable.ic_workout_edit_photo_add)
                },
                LinearLayout.LayoutParams(toPx(28), toPx(28))
            )
            addView(
                activity.workoutText(addDescription, 13f, 0xff666666.toInt()).apply {
                    gravity = Gravity.CENTER
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { if (!full) topMargin = toPx(6) }
            )
            setOnClickListener {
                // Before the photos have loaded, a tap retries the load instead of opening a
                // picker.
                if (editor.loaded) launchPicker() else editor.reload(workout)
            }
            // Disabled while any editor operation runs or reconciliation is pending; the 0.6 alpha
            // shows that state.
            isEnabled = uploaded && !full && !editor.loading &&
                !editor.busy && !editor.importing && !editor.needsReconciliation
            alpha = if (isEnabled) 1f else 0.6f
        }
        tiles.add(addButton)

        // Existing images get no corner label, and are removable only when the workout is uploaded
        // and the image has a poiId.
        editor.existing.forEach { image ->
            addPhotoTile(
                tiles, image.url, "",
                image.id,
                uploaded && image.poiId != null
            )
        }
        // Pending photos are always removable. Those without a matched location get the
        // approximate label, and their status picks the overlay.
        editor.pending.forEach { photo ->
            val hasCoordinate = photo.location?.matched == true
            addPhotoTile(
                tiles, photo.file,
                if (hasCoordinate) "" else activity.getString(R.string.workout_photo_approximate),
                photo.source,
                true,
                statusText = photo.status
            )
        }
        // Tiles fill rows of three in order, with the add button first. One button plus 7 photos
        // gives rows of 3, 3 and 2; the short row keeps an empty cell, so every cell stays a third
        // of the width.
        tiles.chunked(3).forEach { rowTiles ->
            val row = LinearLayout(activity).apply {
                isBaselineAligned = false
            }
            grid.addView(row)
            repeat(3) { column ->
                row.addView(
                    object : FrameLayout(activity) {
                        // Square cell: height follows the width.
                        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
                        }
                    }.apply {
                        setPadding(toPx(3), toPx(3), toPx(3), toPx(3))
                        rowTiles.getOrNull(column)?.let { tile ->
                            addView(tile, FrameLayout.LayoutParams(-1, -1))
                        }
                    },
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                )
            }
        }

        // Counts pending photos whose location match is not true, including those with no location
        // at all.
        val pendingApproximate = editor.pending.count { it.location?.matched != true }
        // Only the first true condition is shown, in this order: reconciliation, importing,
        // loading, not uploaded, load failed, then the approximate-location hint.
        val message = when {
            editor.needsReconciliation -> activity.getString(R.string.workout_photo_reconcile)
            editor.importing -> activity.getString(R.string.workout_photo_importing)
            editor.loading -> activity.getString(R.string.workout_photo_loading)
            !uploaded -> activity.getString(R.string.workout_photo_upload_first)
            !editor.loaded -> activity.getString(R.string.workout_photo_load_failed)
            pendingApproximate > 0 -> activity.getString(
                R.string.workout_photo_location_hint,
                pendingApproximate
            )
            else -> ""
        }
        if (message.isNotBlank()) container.addView(TextView(activity).apply {
            text = message
            textSize = 12f
            // The red colour and warning icon follow pendingApproximate alone, so they also apply
            // when a higher-priority message was chosen.
            setTextColor(if (pendingApproximate > 0) 0xffef5350.toInt() else 0xff888888.toInt())
            setPadding(toPx(4), toPx(8), toPx(4), 0)
            if (pendingApproximate > 0) {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_workout_photo_warning, 0, 0, 0)
                compoundDrawablePadding = toPx(4)
            }
        })
        // The error is cleared once shown, so the next render does not repeat the toast.
        editor.error?.let {
            Toast.makeText(activity, it, Toast.LENGTH_LONG).show()
            editor.clearError()
        }
    }

    /**
     * image is any object Glide accepts: a URL for existing images, a file for pending ones.
     * statusCode is the bottom label and description, statusText selects the overlay, and id is
     * passed to editor.remove.
     */
    private fun addPhotoTile(
        tiles: MutableList<View>,
        image: Any,
        statusCode: String,
        id: String,
        removable: Boolean,
        statusText: String = ""
    ) {
        val tile = FrameLayout(activity).apply { clipChildren = false }
        val thumbnail = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = GradientDrawable().apply {
                setColor(0xffeeeeee.toInt())
                cornerRadius = toPx(4).toFloat()
            }
            clipToOutline = true
            contentDescription = statusCode.ifBlank { activity.getString(R.string.workout_photo_image) }
        }
        tile.addView(thumbnail, FrameLayout.LayoutParams(-1, -1))
        // Glide.with(activity) ties the load to the activity lifecycle.
        Glide.with(activity).load(image).into(thumbnail)
        // The viewer receives image.toString(), the string form of the URL or file, and is blocked
        // while the editor is busy or importing.
        thumbnail.setOnClickListener {
            if (!editor.busy && !editor.importing) {
                ViewerUtils.viewPhotos(activity, thumbnail, image.toString())
            }
        }
        // Only these two status strings get a dimming overlay: the first shows a centred spinner,
        // the second a large "!". Any other status adds nothing.
        if (statusText == "上传中" || statusText == "上传失败") {
            val overlay = FrameLayout(activity).apply {
                background = GradientDrawable().apply {
                    setColor(0x59000000)
                    cornerRadius = toPx(4).toFloat()
                }
                clipToOutline = true
            }
            if (statusText == "上传中") overlay.addView(
                ProgressBar(activity),
                FrameLayout.LayoutParams(toPx(24), toPx(24), Gravity.CENTER)
            ) else overlay.addView(
                TextView(activity).apply {
                    text = "!"
                    textSize = 24f
                    gravity = Gravity.CENTER
                    setTextColor(0xffffffff.toInt())
                },
                FrameLayout.LayoutParams(-1, -1)
            )
            tile.addView(overlay, FrameLayout.LayoutParams(-1, -1))
        }
        // Label band along the bottom edge, rounded only on its two bottom corners to match the
        // 4dp thumbnail radius.
        if (statusCode.isNotBlank()) {
            tile.addView(
                TextView(activity).apply {
                    text = statusCode
                    textSize = 10f
                    maxLines = 1
                    gravity = Gravity.CENTER
                    setTextColor(0xffffffff.toInt())
                    setPadding(0, toPx(3), 0, toPx(3))
                    background = GradientDrawable().apply {
                        setColor(0xffef5350.toInt())
                        cornerRadii = floatArrayOf(
                            0f, 0f, 0f, 0f,
                            toPx(4).toFloat(), toPx(4).toFloat(),
                            toPx(4).toFloat(), toPx(4).toFloat()
                        )
                    }
                },
                FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM)
            )
        }
        // Remove button in the top-end corner: 8dp padding inside a 32dp box. Disabled while the
        // editor is busy, importing or reconciling.
        if (removable) tile.addView(
            ImageView(activity).apply {
                setImageResource(R.drawable.ic_workout_edit_photo_remove)
                setPadding(toPx(8), toPx(8), toPx(8), toPx(8))
                contentDescription = activity.getString(R.string.workout_photo_remove)
                isEnabled = !editor.busy && !editor.importing && !editor.needsReconciliation
                setOnClickListener { editor.remove(id) }
            },
            FrameLayout.LayoutParams(toPx(32), toPx(32), Gravity.END or Gravity.TOP)
        )
        tiles.add(tile)
    }

    /**
     * Converts dp to pixels and truncates, so at density 2.75 a value of 6 gives 16.
     */
    private fun toPx(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()
}
