/*
 * Shows a preview of a route being built and lets the user name it, describe it, pick its sport,
 * save it or discard it. Everything goes through the LordeVioBuildViewModel obtained under the
 * "SCOPE_BUILD_ROUTE_BOOK" key. initView attaches all observers first and then calls
 * requestLordeVioPreview; each preview result fills the map fragment, the metric labels and the
 * altitude chart. Saving checks the title and description, then uploads the last stored preview.
 * On success it waits 3 seconds behind a loading dialog, then opens the detail screen and
 * finishes. Discarding asks for confirmation only when the wrapper holds at least two waypoints,
 * and it clears the draft before finishing.
 */
package im.xingzhe.lordevio.create

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AlertDialog
import com.lzf.easyfloat.utils.DisplayUtils
import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordeVioBuildPreviewBinding
import im.xingzhe.databinding.unit.KilometerMile
import im.xingzhe.databinding.unit.MeterFeet
import im.xingzhe.databinding.utils.NumberFormatUtils
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.lordevio.bean.preview.LordeVioPreviewData
import im.xingzhe.lordevio.create.fragment.AMapLordeVioBuildMapFragment
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.util.ChartPaddingUtil
import im.xingzhe.lordevio.viewmodel.LordeVioBuildViewModel
import im.xingzhe.lordevio.viewmodel.makeAltitudePoints
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import im.xingzhe.util.SportTypeResources
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.setDrawableLeft
import im.xingzhe.view.PopupMenu

/**
 * layoutId defaults to the preview layout and is handed back through getLayoutId, so the base
 * class inflates that binding.
 */
class LordeVioBuildPreviewActivity(private val layoutId: Int = R.layout.activity_route_book_build_preview) : BaseDBActivity<ActivityLordeVioBuildPreviewBinding>(){

    /**
     * The waypoints, distance, sport type and wrapper read below all come from this instance,
     * which is obtained by scope key rather than created per activity.
     */
    val viewModel by viewModelWithScope<LordeVioBuildViewModel>("SCOPE_BUILD_ROUTE_BOOK")

    /**
     * Lazy, so one fragment instance is both attached to the container and later drawn into by the
     * preview observer.
     */
    private val mapFragment by lazy { createMapFragment() }
    /**
     * Set from each preview emission; the save button uploads only once this is non-null.
     */
    var previewData: LordeVioPreviewData? = null


    override fun getLayoutId(): Int = layoutId

    @SuppressLint("SetTextI18n")
    override fun initView(binding: ActivityLordeVioBuildPreviewBinding) {
        setupActionBar(true)
        setTitle(R.string.st_detail)

        val mapContainer = R.id.map_container_preview
        // commitAllowingStateLoss lets the replace go through even if the activity state was
        // already saved.
        supportFragmentManager.beginTransaction().replace(mapContainer, mapFragment).commitAllowingStateLoss()

        // Only the show and hide loading actions have an effect; finish and refresh are ignored in
        // handleContextAction.
        viewModel.actionLiveData.observe(this) {
            handleContextAction(it)
        }

        viewModel.tipsMutableLiveData.observe(this) {
            showTip(it)
        }

        // 设置运动类型
        binding.txtSportType?.setText(SportTypeResources.getTypeTextRes(viewModel.sportType))
        // Text and icon are both derived from viewModel.sportType; showSportTypeMenu repeats these
        // two calls after a change so they stay in step.
        binding.txtSportType?.setDrawableLeft(SportTypeResources.getSportSelectionIcon(viewModel.sportType),this)
        binding.llRouteSport.setOnClickListener {
            showSportTypeMenu()
        }

        viewModel.lordeVioPreviewLiveData.observe(this) { data: LordeVioPreviewData ->
            previewData = data
            binding?.run {
                dismissLoadingDialog()

                // 绘制轨迹
                mapFragment.drawLordeVioPreview(viewModel.wrapper)

                //绘制海拔图
                // 选择单位是动态显示
                val distance = KilometerMile(viewModel.distance.toString())
                // A missing metrics object or gain falls back to "0", so the label shows zero
                // instead of failing.
                val gain = MeterFeet(data.metrics?.elevation_gain?.toString() ?: "0")
                itemDistance.text = NumberFormatUtils.getFormatDistance(distance.getValueBy("m"))
                itemDistanceUnit.text = distance.getUnitString("m")
                // Gain is truncated by toInt, so 123.7 is shown as 123.
                itemElevationGain.text = gain.getValueBy("m").toInt().toString()
                itemElevationGainUnit.text = gain.getUnitString("m")
                // Average grade is shown as its raw toString, or "0" when absent.
                itemAvgGrade.text = data.metrics?.avg_grade?.toString() ?: "0"
                // The chart is drawn only when ele_array is present; makeAltitudePoints converts
                // it and passes the resulting point list to the callback.
                data.ele_array?.also {
                    viewModel.makeAltitudePoints(it) {
                        drawAltitudeChart(binding, this@LordeVioBuildPreviewActivity, data, it)
                    }
                }
            }
        }

        // The pair's first value is the success flag, and its second is passed to the detail
        // screen.
        viewModel.uploadLordeVioLiveData.observe(this) {
            if (it.first) {
                toast(R.string.st_workout_save_success)
                // The non-cancellable dialog covers the 3000 ms delay; after it, the detail screen
                // opens and finish removes this preview from the back stack.
                runOnMainThread { showLoadingDialog(R.string.st_data_is_processing_notice,false) }
                runOnMainThreadDelay(3000) {
                    dismissLoadingDialog()
                    LordeVioDetailActivity.goLordeVioDetailActivity(this@LordeVioBuildPreviewActivity, it.second)
                    finish()
                }
            } else {
                toast(R.string.toast_save_failure)
            }
        }

        // The default title is built from the first and last waypoint titles; only the first call
        // passes false as the extra argument.
        binding.etTitle.setText(getString(R.string.st_lordevio_title_default, viewModel.getWaypointTitle(0, false),viewModel.getWaypointTitle(viewModel.wayPoints.size-1)))
        // The switch only swaps the lock icon here; its state is not passed to the upload call.
        binding.publicSwitcher.setOnCheckedChangeListener {_, isChecked ->
            if (isChecked) {
                binding.ivLock.setImageResource(R.drawable.ic_lock_open_small)
            }else {
                // 锁定旅记
                binding.ivLock.setImageResource(R.drawable.ic_lock_locked_small)
            }
        }

        // 校验标题和描述，不合格时抖动对应输入框
        fun checkTitle(): Boolean {
            if (binding.etTitle.text.isEmpty()) {
                binding.etTitle.apply { clearAnimation()
                    // Moves the view from 0 to half its own height on the y axis; 200 ms, repeated
                    // 3 times in reverse, gives four 200 ms runs (800 ms) that end back at the
                    // start.
                    val shake = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0.5f)
                    shake.duration = 200
                     shake.duration = 200
                     shake.repeatCount = 3
                     shake.repeatMode = Animation.REVERSE
                    startAnimation(shake) }
                return false
            }
            // A 101-character title fails here, and a 100-character title passes.
            if (binding.etTitle.text.toString().length > 100) {
                binding.etTitle.apply { clearAnimation()
                    val shake = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0.5f)
                    shake.duration = 200
                    shake.duration = 200
                    shake.repeatCount = 3
                    shake.repeatMode = Animation.REVERSE
                    startAnimation(shake) }
                toast(getString(R.string.st_title_less_than,"100"))
                return false
            }
            if (binding.etDesc.text.toString().length > 1000) {
                binding.etDesc.apply { clearAnimation()
                    val shake = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0.5f)
                    shake.duration = 200
                    shake.duration = 200
                    shake.repeatCount = 3
                    shake.repeatMode = Animation.REVERSE
                    startAnimation(shake) }
                toast(getString(R.string.st_desc_less_than,"1000"))
                return false
            }
            return true
        }
        binding.btnSave.setOnClickListener {
            if (checkTitle()) {
                // The loading dialog is cancellable and is shown before the upload; the upload
                // observer replaces it on success.
                showLoadingDialog(R.string.loading,true)
                previewData?.also {data ->
                    viewModel.requestUploadLordeVio(data,binding.etDesc.text.toString(),binding.etTitle.text.toString())
                }
            }
        }
        // Delete uses the same confirmation path, so it discards the draft as well as leaving.
        binding.btnDelete.setOnClickListener({
            askForFinishEditIfNeed()
        })
        // Requested after every observer is attached, so the first emission is handled.
        viewModel.requestLordeVioPreview()
    }

    /**
     * Wrapped in runOnMainThread so view changes happen on the main thread whatever thread the
     * makeAltitudePoints callback uses.
     */
    private fun drawAltitudeChart(binding: ActivityLordeVioBuildPreviewBinding?,context:Context,data:LordeVioPreviewData,points: List<LordeVioAltitudePoint>) {
        runOnMainThread {
            binding.let {
                binding?.routeAltitudeChartView?.visibility = View.VISIBLE
            }


            binding.let {
                // The 5 dp right offset is converted to pixels for the current screen density.
                binding?.routeAltitudeChartView?.setRightOffSet(DisplayUtils.dp2px(context, 5f).toFloat())
            }

            binding.let {
                // The x extent is viewModel.distance, the bottom is the minimum altitude, and the
                // top is the maximum plus ChartPaddingUtil's suggestion for that max and min pair.
                // Missing altitudes count as 0. Climbs are drawn from data.climb when present.
                binding?.routeAltitudeChartView?.let { chart ->
                    chart.setPointData(
                        viewModel.distance.toFloat(), (data.metrics?.max_altitude?.toDouble() ?: .0) + ChartPaddingUtil.getSuggestPadding(
                            data.metrics?.max_altitude?.toDouble() ?: .0,
                            data.metrics?.min_altitude?.toDouble() ?: .0
                        ),
                        data.metrics?.min_altitude?.toDouble() ?: .0,
                        points,
                        data.dis_array,
                        "m",
                        data.climb?.climbs,null
                    )
                }
            }
        }
    }

    /**
     * Passes true to getInstants; the same flag is used every time because the lazy field calls
     * this once.
     */
    private fun createMapFragment(): AMapLordeVioBuildMapFragment {
        return AMapLordeVioBuildMapFragment.getInstants(true)
    }

    private fun showSportTypeMenu() {
        // Anchored to the sport row, which is the same view that opens this menu.
        val popupMenu = PopupMenu(this, binding?.llRouteSport)
        popupMenu.menuInflater.inflate(R.menu.menu_sport_type, popupMenu.menu)
        // Training, swimming, skiing and other are hidden, so only the remaining sport entries can
        // be picked.
        popupMenu.menu.findItem(R.id.training).isVisible = false
        popupMenu.menu.findItem(R.id.swimming).isVisible = false
        popupMenu.menu.findItem(R.id.skiing).isVisible = false
        popupMenu.menu.findItem(R.id.other).isVisible = false
        popupMenu.show()
        // Running sets 2, cycling 3 and walking 1; any other item leaves the type unchanged.
        // Labels are refreshed either way, and returning true consumes the click.
        popupMenu.setOnMenuItemClickListener { menuItem ->
            when(menuItem.itemId){
                R.id.running -> {
                    viewModel.sportType = 2
                }
                R.id.cycling -> {
                    viewModel.sportType = 3
                }
                R.id.walking -> {
                    viewModel.sportType = 1
                }
                else -> {
                    viewModel.sportType
                }
            }
            binding?.txtSportType?.setText(SportTypeResources.getTypeTextRes(viewModel.sportType))
            binding?.txtSportType?.setDrawableLeft(SportTypeResources.getSportSelectionIcon(viewModel.sportType),this)
            true
        }
    }

    private fun handleContextAction(action: ContextAction) {
        ContextAction.handle(action.action, object : ContextAction.ActionHandler {
            override fun onShowLoading(text: String?) {
                showLoadingDialog(R.string.dialog_loading, true)
            }

            override fun onHideLoading(info: String?) {
                dismissLoadingDialog()
            }

            override fun onFinish(action: String?) {

            }
            override fun onReFresh(action: String?) {
            }
        })
    }

    private fun showTip(action: TipAction) {
        // Tips from the view model appear as a snackbar carrying the action's message.
        this.snack(action.msg)
    }

    /**
     * With fewer than two waypoints, or no wrapper value (counted as 0), the activity finishes at
     * once without a dialog or any draft clearing.
     */
    fun askForFinishEditIfNeed() {
        val pointCnt = viewModel.lordeVioWrapperLiveData.value?.wayPoints?.size?:0
        if (pointCnt<2) {
            finish()
        }else {
            val dialog = AlertDialog
                    .Builder(this)
                    .setTitle(getString(R.string.st_are_you_sure_to_exit_without_saving)).setCancelable(false)
                    .setPositiveButton(getString(R.string.st_exit), { dialog, _ ->
                        viewModel.setDelete(true)
                        dialog.dismiss()
                        // The delete flag is set before clearing, and finish runs only after the
                        // clear callback, posted to the main thread.
                        viewModel.clearDraftLordeVioAndPoints { runOnMainThread { finish() } }
                    })
                    .setNegativeButton(R.string.cancel, { dialog, _ ->
                        dialog.dismiss()
                    })
                    .create()
            dialog.show()
            // Applied after show, so it acts on the dialog's created window.
            DialogUtil.adjustDialogGravityCenter(dialog)
        }
    }
    companion object {
        /**
         * No extras are passed; the screen reads all its state from the scoped view model.
         */
        fun launch(context: Context) {
            val intent = Intent(context, LordeVioBuildPreviewActivity::class.java)
            context.startActivity(intent)
        }
    }

}
