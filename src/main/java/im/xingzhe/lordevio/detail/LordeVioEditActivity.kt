/*
 * Lets the user edit a saved route book's title, description and public switch, and for TYPE_XZ
 * routes also its points, with a map and altitude chart preview. initView reads the route id and
 * type from the intent, sets up the map, observes LiveData on two view models and asks the detail
 * view model for the local copy. The local record fills the text fields. The JSON data starts a
 * local load whose preview result fills the map, stats and chart. Save checks field lengths, then
 * uploads either the edited route or only the text. Point editing runs in
 * LordeVioEditPointActivity; a result saying it was left without saving reloads the route from the
 * kept JSON data.
 */
package im.xingzhe.lordevio.detail

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.CompoundButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import com.lzf.easyfloat.utils.DisplayUtils
import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordeVioEditBinding
import im.xingzhe.databinding.unit.KilometerMile
import im.xingzhe.databinding.unit.MeterFeet
import im.xingzhe.databinding.utils.NumberFormatUtils
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.lordevio.bean.preview.LordeVioPreviewData
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.create.fragment.AMapLordeVioBuildMapFragment
import im.xingzhe.lordevio.detail.fragment.LordeVioEditMapFragment
import im.xingzhe.lordevio.util.ChartPaddingUtil
import im.xingzhe.lordevio.viewmodel.LordeVioDetailViewModel
import im.xingzhe.lordevio.viewmodel.LordeVioEditViewModel
import im.xingzhe.lordevio.viewmodel.LordeVioEditWrapper
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import im.xingzhe.util.SportTypeResources
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.setDrawableLeft

/**
 * All constructor parameters have defaults, so Kotlin also emits a no-argument constructor, which
 * is the one Android uses when it creates the activity; getLayoutId returns whatever layout ends
 * up here.
 */
class LordeVioEditActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_route_book_edit
) : BaseDBActivity<ActivityLordeVioEditBinding>() {

    /**
     * Latest preview from the edit view model. It stays null until onPreviewDataReceived runs, and
     * until then saving with edited points sends nothing.
     */
    var previewData: LordeVioPreviewData? = null
    /**
     * Kept so onEditResult can reload the route from the same JSON after the point editor is left
     * without saving.
     */
    var jsonData: LordevioJsonData? = null
    /**
     * Route id from the intent, 0 when the extra is absent; it is also the suffix of the detail
     * view model's scope key.
     */
    var serverId: Long = 0
    var type: Int = 0
    /**
     * Set in initView from the type; only when true does onRouteWrapperChanged draw or clear the
     * route line.
     */
    var isNewLordeVio: Boolean = false
    /**
     * Set by onEditResult; the next onResume then attaches an extra wrapper observer that draws
     * the route as a preview.
     */
    var isBackWithOutSaving = false
    /**
     * Replaced by each non-null 3D point list from the detail view model, and used by the chart on
     * every preview after the first.
     */
    var altitudePoints = mutableListOf<LordeVioAltitudePoint>()
    /**
     * True only until the first preview is laid out: that one builds altitude points from
     * ele_array, later ones reuse altitudePoints.
     */
    var isFromJson = true
    /**
     * Default sport type, kept when the loaded record has no sport value.
     */
    var sportType: Int = 3

    /**
     * The scope key is fixed, so every route book edited here uses the same LordeVioEditViewModel
     * scope.
     */
    val viewModel: LordeVioEditViewModel by lazy {
        createViewModelFromScope(
            "SCOPE_EDIT_ROUTE_BOOK",
            LordeVioEditViewModel::class.java
        )
    }

    /**
     * The scope key ends with serverId, so each route gets its own instance. The first access is
     * in initView after serverId is read; an earlier access would build the key with 0.
     */
    val detailViewModel: LordeVioDetailViewModel by lazy {
        createViewModelFromScope(
            LordeVioDetailActivity.VM_SCOPE + serverId,
            LordeVioDetailViewModel::class.java
        )
    }

    /**
     * Reuses a fragment already in the preview container, such as one restored by the fragment
     * manager, before creating a new one; first touched in updateMapFragment.
     */
    private val mapFragment by lazy {
        val existFragment =
            supportFragmentManager.findFragmentById(R.id.map_container_preview)
        existFragment as? LordeVioEditMapFragment ?: LordeVioEditMapFragment.getInstants(true)
    }

    companion object {
        /**
         * Starts the editor for one route; the two extras are read back in initView.
         */
        fun goLordeVioEditActivity(context: Context, serverId: Long, type: Int) {
            val intent = Intent(context, LordeVioEditActivity::class.java)
            intent.putExtra("extra_route_id", serverId)
            intent.putExtra("extra_route_type", type)
            context.startActivity(intent)
        }

        /**
         * Boolean extra in the point editor's result; when true, onEditResult restores the route
         * from jsonData.
         */
        val EXTRA_IS_QUIT_WITHOUT_SAVING = "EXTRA_IS_QUIT_WITHOUT_SAVING"
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Only after a return from the point editor without saving is a second wrapper observer
     * attached, drawing changes as a preview and not through onRouteWrapperChanged.
     */
    override fun onResume() {
        super.onResume()
        if (isBackWithOutSaving) {
            viewModel.lordeVioWrapperLiveData.observe(this, {
                onPreviewWrapperChanged(it)
            })
        }
    }

    override fun initView(binding: ActivityLordeVioEditBinding) {
        serverId = intent.getLongExtra("extra_route_id", 0)
        type = intent.getIntExtra("extra_route_type", 0)
        // Must follow reading type, because the edit map is only added to the container for
        // TYPE_XZ.
        updateMapFragment()
        // TYPE_XZ routes get point editing; any other type only shows the notice, while map, chart
        // and preview are hidden.
        if (type == LordeVioDetailActivity.TYPE_XZ) {
            isNewLordeVio = true
            binding.llEditPoint.visibility = View.VISIBLE
            binding.txtOldNotice.visibility = View.GONE
        } else {
            isNewLordeVio = false
            binding.txtOldNotice.visibility = View.VISIBLE
            findViewById<View>(R.id.map_container_preview).visibility = View.GONE
            binding.llEditPoint.visibility = View.GONE
            binding.llChart.visibility = View.GONE
            binding.llPreView.visibility = View.GONE
        }
        setupActionBar(true)
        setTitle(R.string.dorrorix_waypoint_edit_title)
        viewModel.tipsMutableLiveData.observe(this) {
            onTipAction(it)
        }
        viewModel.actionLiveData.observe(this) {
            onContextAction(it)
        }
        detailViewModel.lordevioLocalLiveData.observe(this) {
            bindLordeVio(binding, it)
        }

        // Runs after the local route book observer is attached, so its result is delivered to
        // bindLordeVio.
        detailViewModel.checkLocalDownload(serverId)
        // 转换Json
        detailViewModel.lordevioJsonInitLiveData.observe(this) {
            bindJsonData(binding, it)
        }

        detailViewModel.deleteLordeVioLiveData.observe(this) {
            onDeleteResult(it)
        }

        viewModel.lordeVioInitLiveData.observe(this) {
            onLordeVioInit(it)
        }
        // Drawn only when isNewLordeVio; a wrapper with no points clears the lines instead.
        viewModel.lordeVioWrapperLiveData.observe(this) {
            onRouteWrapperChanged(it)
        }
        viewModel.lordeVioPreviewLiveData.observe(this) {
            onPreviewDataReceived(it)
        }
        viewModel.uploadLordeVioLiveData.observe(this) {
            onUploadResult(it)
        }
        detailViewModel.lordevio3DPointLiveData.observe(this) {
            onLordevio3DPoints(it)
        }
        binding.txtDelete.setOnClickListener { v ->
            onDeleteClick(v)

        }
        binding.llEditPoint.setOnClickListener { v ->
            onEditPointClick(v)
        }

        binding.btnSave.setOnClickListener { v ->
            onSaveClick(binding, v)
        }

    }



    /**
     * Fills title, description and sport from the local record; a null record leaves the screen as
     * it is. Types other than TYPE_XZ never take the JSON load path, so the record goes straight
     * to setUpLordeVio. With no sport value, sportType stays 3 and its text and icon are shown.
     */
    private fun bindLordeVio(binding: ActivityLordeVioEditBinding, lordeVio: LordeVio?) {

        if (lordeVio == null) {
            return
        }
        binding.etTitle.setText(lordeVio.title)
        binding.etDesc.setText(lordeVio.desc ?: "")
        if (type != LordeVioDetailActivity.TYPE_XZ) {
            viewModel.setUpLordeVio(lordeVio)
        }
        lordeVio.sport?.let { sport ->
            sportType = sport.toInt()
        }
        binding.txtSportType?.setText(SportTypeResources.getTypeTextRes(sportType))
        binding.txtSportType?.let {
            it.setDrawableLeft(
                SportTypeResources.getSportSelectionIcon(sportType),
                this@LordeVioEditActivity
            )
        }
    }

    /**
     * Keeps the JSON for later reloads and wires the public switch. For TYPE_XZ it shows a loading
     * dialog, closed later by onPreviewDataReceived, and starts the local load unless one is
     * already running.
     */
    private fun bindJsonData(binding: ActivityLordeVioEditBinding, data: LordevioJsonData?) {

        if (data == null) {
            return
        }
        jsonData = data
        binding.publicSwitcher.setOnCheckedChangeListener { buttonView, isChecked ->
            updateLockIcon(binding, buttonView, isChecked)
        }

        if (type == LordeVioDetailActivity.TYPE_XZ) {
            runOnMainThread {
                showLoadingDialog(R.string.dialog_loading, true)
            }

            // Guards against a second load when this LiveData delivers again, for example to a new
            // observer.
            if (!viewModel.isIniting) {
                viewModel.loadFromLocalLordeVio(serverId, data)
            }

        }
    }


    /**
     * A checked switch shows the open lock icon, an unchecked one the locked icon.
     */
    private fun updateLockIcon(
        binding: ActivityLordeVioEditBinding,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            binding.ivLock.setImageResource(R.drawable.ic_lock_open_small)
        } else {
            binding.ivLock.setImageResource(R.drawable.ic_lock_locked_small)

        }
    }


    /**
     * Closes the loading dialog opened by onDeleteConfirmed; success leaves the screen, failure
     * keeps it open.
     */
    private fun onDeleteResult(success: Boolean) {
        runOnMainThread {
            dismissLoadingDialog()
        }
        if (success) {
            toast(R.string.toast_delete_successful)
            finish()
        } else {
            toast(R.string.toast_delete_failed)
        }
    }


    /**
     * The flag is not read; any preview already received is laid out again.
     */
    private fun onLordeVioInit(initialized: Boolean) {

        previewData?.let { data ->
            setPreviewDataLayout(data)
        }

    }


    private fun onRouteWrapperChanged(wrapper: LordeVioEditWrapper) {
        if (isNewLordeVio) {
            if (wrapper.points.isNotEmpty()) {
                mapFragment.drawLordeVio(wrapper)
            } else {
                mapFragment.clearRouteLines()
            }
        }
    }

    /**
     * Ends the loading started in bindJsonData and stores the preview for saving and later
     * redraws.
     */
    private fun onPreviewDataReceived(preview: LordeVioPreviewData) {
        runOnMainThread {
            dismissLoadingDialog()
        }
        previewData = preview
        setPreviewDataLayout(preview)
    }


    /**
     * On success it marks the detail view model as edited, then waits 3000 ms before closing the
     * dialog and the screen. On failure only a toast is shown and the screen stays open.
     */
    private fun onUploadResult(success: Boolean) {
        if (success) {
            toast(R.string.st_workout_save_success)
            detailViewModel.isEdited = true
            runOnMainThreadDelay(3000) {
                runOnMainThread {
                    dismissLoadingDialog()
                }
                this@LordeVioEditActivity.finish()
            }
        } else {
            toast(R.string.toast_save_failure)
        }
    }


    private fun onLordevio3DPoints(points: List<LordeVioAltitudePoint>?) {
        if (points != null) {
            altitudePoints = points.toMutableList()
        }
    }


    private fun onDeleteClick(v: View) {
        showDeleteDialog()
    }

    /**
     * Opens the point editor for this route id; its result comes back through startForResult to
     * onEditResult.
     */
    private fun onEditPointClick(v: View?) {
        val intent =
            Intent(this@LordeVioEditActivity, LordeVioEditPointActivity::class.java).apply {
                putExtra("extra_route_id",
                    serverId)
            }
        startForResult.launch(intent)
    }

    /**
     * The checks run in order and the first failing one returns: empty title, title over 100
     * characters, description over 1000. For example, a 101-character title with a 1200-character
     * description only shakes the title and shows the title toast. An empty title shakes without a
     * toast.
     */
    private fun onSaveClick(binding: ActivityLordeVioEditBinding, v: View) {
        val name: CharSequence = binding.etTitle.text
        if (name.isEmpty()) {
            with(binding.etTitle) {
                clearAnimation()
                // Moves the field down by half its own height and back; with 3 repeats in reverse
                // mode it plays four runs of 200 ms and ends where it began.
                val set = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                set.duration = 200
                set.duration = 200
                set.repeatCount = 3
                set.repeatMode = Animation.REVERSE
                startAnimation(set)
            }
            return
        } else if (binding.etTitle.text.toString().length > 100) {
            with(binding.etTitle) {
                clearAnimation()
                val set = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                set.duration = 200
                set.duration = 200
                set.repeatCount = 3
                set.repeatMode = Animation.REVERSE
                startAnimation(set)
            }
            toast(
                getString(R.string.st_title_less_than, "100")
            )
            return
        } else if (binding.etDesc.text.toString().length > 1000) {
            with(binding.etDesc) {
                clearAnimation()
                val set = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                set.duration = 200
                set.duration = 200
                set.repeatCount = 3
                set.repeatMode = Animation.REVERSE
                startAnimation(set)
            }
            toast(
                getString(R.string.st_desc_less_than, "1000")
            )
            return
        } else {
            // isPointEdit picks a full route upload built from previewData over an update of only
            // the title and description.
            if (viewModel.isPointEdit) {
                // 路线有编辑
                previewData?.let { data ->
                    viewModel.requestUploadLordeVio(
                        data,
                        binding.etDesc.text.toString(),
                        binding.etTitle.text.toString()
                    )
                }

            } else {
                // 只更新路线标题和描述
                viewModel.requestUploadLordeVioToServer(
                    binding.etDesc.text.toString(),
                    binding.etTitle.text.toString(),
                    null
                )
            }

        }
    }


    /**
     * Messages that are null are dropped; the success flag is passed to the snackbar with the
     * text.
     */
    private fun onTipAction(tipAction: TipAction) {
        tipAction.msg?.let {
            snack(
                it,
                tipAction.isSuccess
            )
        }
    }

    /**
     * Of the four actions, only hide-loading does anything here; show, refresh and finish are
     * ignored.
     */
    private fun onContextAction(contextAction: ContextAction) {
        ContextAction.handle(
            contextAction.action,
            object : ContextAction.ActionHandler {
                override fun onShowLoading(action: String?) {
                }

                override fun onHideLoading(action: String?) {
                    dismissLoadingDialog()
                }

                override fun onReFresh(action: String?) {
                }

                override fun onFinish(action: String?) {
                }

            })
    }

    private fun onTipMessage(tipAction: TipAction) {
        snack(tipAction.msg)
    }


    /**
     * A build-map fragment left in the preview container under that tag is removed with commitNow,
     * so it is gone before the replace below runs. For TYPE_XZ the edit map is then added once,
     * and isAdded stops a second add.
     */
    private fun updateMapFragment() {
        val oldFragment =
            supportFragmentManager.findFragmentByTag("LordeVioBuildMapFragment")
        if (oldFragment is AMapLordeVioBuildMapFragment
            && oldFragment.id == R.id.map_container_preview
        ) {
            supportFragmentManager.beginTransaction()
                .remove(oldFragment)
                .commitNow()
        }
        if (type == LordeVioDetailActivity.TYPE_XZ) {
            if (!mapFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.map_container_preview, mapFragment)
                    .commitAllowingStateLoss()
            }
        }
    }


    /**
     * A wrapper without points clears the lines instead of drawing an empty preview.
     */
    private fun onPreviewWrapperChanged(wrapper: LordeVioEditWrapper) {
        if (wrapper.points.isNotEmpty()) {
            mapFragment.drawLordeVioPreview(wrapper)
        } else {
            mapFragment.clearRouteLines()
        }
    }


    /**
     * Draws the view model's current wrapper and fills distance, elevation gain and average grade,
     * using "0" where metrics are missing. The chart is built from freshly made points the first
     * time and from altitudePoints after that, then the map is fitted to the route.
     */
    private fun setPreviewDataLayout(preview: LordeVioPreviewData) {
        binding?.run {
            mapFragment.drawLordeVioPreview(viewModel.getWrapper())
            val km = KilometerMile(viewModel.distance.toString())
            val meter = MeterFeet(preview.metrics?.elevation_gain?.toString() ?: "0")
            itemDistance.text = NumberFormatUtils.getFormatDistance(km.getValueBy("m"))
            itemDistanceUnit.text = km.getUnitString("m")
            itemElevationGain.text = meter.getValueBy("m").toInt().toString()
            itemElevationGainUnit.text = meter.getUnitString("m")
            itemAvgGrade.text = preview.metrics?.avg_grade?.toString() ?: "0"

            // With no ele_array, the first pass draws no chart but still clears the flag.
            if (isFromJson) {
                preview.ele_array?.let { elevationArray ->
                    viewModel.makeAltitudePoints(elevationArray) { points ->
                        onAltitudePointsMade(
                            preview,
                            points
                        )
                    }
                }
                isFromJson = false
            } else {
                runOnMainThread {
                    binding?.routeAltitudeChartView?.visibility = View.VISIBLE
                    binding?.routeAltitudeChartView?.setRightOffSet(
                        DisplayUtils.dp2px(
                            this@LordeVioEditActivity,
                            5f
                        ).toFloat()
                    )
                    // Missing altitudes become 0.0. The chart spans from min up to max plus the
                    // suggested padding, so the top point is not drawn on the edge.
                    val min = preview.metrics?.min_altitude?.toDouble() ?: 0.0
                    val max = preview.metrics?.max_altitude?.toDouble() ?: 0.0
                    val padding = ChartPaddingUtil.getSuggestPadding(max, min)
                    binding?.routeAltitudeChartView?.setPointData(
                        viewModel.distance.toFloat(),
                        max + padding,
                        min,
                        altitudePoints,
                        preview.dis_array,
                        "m",
                        preview.climb?.climbs,
                        null
                    )
                }

            }

            // Runs after the route is drawn at the start of this block, so the bounds fit the
            // current route.
            mapFragment.moveToRouteBounds()

        }

    }

    /**
     * Same chart setup as the later-preview branch of setPreviewDataLayout, but with points just
     * made from the elevation array. It posts to the main thread because it touches views.
     */
    private fun onAltitudePointsMade(
        previewData: LordeVioPreviewData,
        altitudePoints: MutableList<LordeVioAltitudePoint>
    ) {
        runOnMainThread {
            binding?.routeAltitudeChartView?.visibility = View.VISIBLE
            binding?.routeAltitudeChartView?.setRightOffSet(
                DisplayUtils.dp2px(
                    this@LordeVioEditActivity,
                    5f
                ).toFloat()
            )
            val min = previewData.metrics?.min_altitude?.toDouble() ?: 0.0
            val max = previewData.metrics?.max_altitude?.toDouble() ?: 0.0
            val padding = ChartPaddingUtil.getSuggestPadding(max, min)
            binding?.routeAltitudeChartView?.setPointData(
                viewModel.distance.toFloat(),
                max + padding,
                min,
                altitudePoints,
                previewData.dis_array,
                "m",
                previewData.climb?.climbs,
                null
            )
        }
    }


    /**
     * The dialog is centred after show(), since the dialog only exists once it is shown.
     */
    private fun showDeleteDialog() {
        val builder = AlertDialog.Builder(this@LordeVioEditActivity)
        builder.setTitle(R.string.dorrorix_edit_dialog_title_delete)
        builder.setMessage(R.string.dorrorix_edit_dialog_content_delete)
        builder.setPositiveButton(
            R.string.confirm
        ) { dialog, which -> onDeleteConfirmed(dialog, which) }
        builder.setNegativeButton(
            R.string.cancel
        ) { dialog, which -> onDeleteCancelled(dialog, which) }
        val dialog = builder.show()
        DialogUtil.adjustDialogGravityCenter(dialog)

    }

    /**
     * The loading dialog stays up until the delete result reaches onDeleteResult.
     */
    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        showLoadingDialog(R.string.loading, false)
        detailViewModel.deleteLordeVio(serverId)
    }

    private fun onDeleteCancelled(dialog: DialogInterface, which: Int) {

    }


    /**
     * Registered in a property initializer, so it exists from construction; the Activity Result
     * API needs registration before the activity is started.
     */
    val startForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onEditResult(it)
    }

    /**
     * Acts only on RESULT_OK with the quit-without-saving flag. It clears viewModel.isInit and
     * reloads the route from the kept JSON; if no JSON has arrived yet, nothing is reloaded.
     */
    private fun onEditResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.run {
                if (getBooleanExtra(EXTRA_IS_QUIT_WITHOUT_SAVING, false)) {
                    isBackWithOutSaving = true
                    viewModel.isInit = false
                    // 回到oldRouteBook的状态
                    jsonData?.let { json ->
                        viewModel.loadFromLocalLordeVio(
                            serverId,
                            json
                        )
                    }
                }
            }
        }
    }

}
