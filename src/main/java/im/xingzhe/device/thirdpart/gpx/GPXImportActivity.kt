/*
 * Runs a GPX import as a chain of asynchronous steps, each started by the observer of the one
 * before. generateGpx reads the file, and a successful generate result triggers
 * requestGpxPreviewData. The preview then fills the stats and sets distance, and Save calls
 * saveGpx, whose result closes the screen. One loading dialog is shown at start and again on Save,
 * and each terminal observer dismisses it. The distance and sportType fields are shared between
 * the preview observer, the sport picker and the Save handler.
 */
package im.xingzhe.device.thirdpart.gpx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import im.xingzhe.R
import im.xingzhe.databinding.ActivityGpxImportBinding
import im.xingzhe.databinding.unit.KilometerMile
import im.xingzhe.databinding.unit.MeterFeet
import im.xingzhe.databinding.utils.NumberFormatUtils
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.SportTypeResources

/**
 * Imports a GPX file as a route book: the file (its uri in the "uri" extra, or the intent's data)
 * is parsed by GPXImportViewModel and drawn by GPXPreviewMapFragment, the server's preview gives
 * distance, climb and grade, and Save uploads it with the title, description and sport type.
 */
class GPXImportActivity : BaseDBActivity<ActivityGpxImportBinding>() {

    val viewModel by viewModelWithScope<GPXImportViewModel>(GPXImportViewModelKt.SCOPE_GPX_IMPORT)

    /** Cycling unless the user picks another (the route book builder's codes: 1 walking, 2 running, 3 cycling). */
    private var sportType = 3
    /**
     * The raw dis from the last preview, sent unconverted by Save; it stays 0.0 if Save is pressed
     * before any preview arrives.
     */
    private var distance = 0.0

    override fun getLayoutId(): Int = R.layout.activity_gpx_import

    override fun initView(binding: ActivityGpxImportBinding) {
        setupActionBar(true)
        // The "uri" extra wins over intent.data; with neither, the activity finishes before any
        // fragment or observer is set up.
        val uri = intent.getStringExtra("uri")?.let { Uri.parse(it) } ?: intent.data
        if (uri == null) {
            finish()
            return
        }
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.map_container_preview, GPXPreviewMapFragment.getInstants())
            .commitAllowingStateLoss()
        showSportType(binding)
        binding.llType.setOnClickListener { chooseSportType(binding) }
        binding.publicSwitcher.setOnCheckedChangeListener { _, isChecked ->
            binding.ivLock.setImageResource(if (isChecked) R.drawable.ic_lock_open_small else R.drawable.ic_lock_locked_small)
        }
        // Anything but true, null included, counts as failure: the activity shows the only-GPX
        // toast and closes.
        viewModel.getGenerateResult().observe(this) { success ->
            if (success == true) {
                viewModel.requestGpxPreviewData()
            } else {
                dismissLoadingDialog()
                toast(R.string.st_only_gpx_files_allowed)
                finish()
            }
        }
        viewModel.getLordeVioPreviewLiveData().observe(this) { data ->
            dismissLoadingDialog()
            // Stored before any unit conversion, so saveGpx gets the same number the server
            // reported.
            distance = data.dis
            val dis = KilometerMile(data.dis.toString())
            val gain = MeterFeet(data.elevation_gain.toString())
            binding.itemDistance.text = NumberFormatUtils.getFormatDistance(dis.getValueBy("m"))
            binding.itemDistanceUnit.text = dis.getUnitString("m")
            // toInt truncates toward zero, so a gain of 123.9 shows as 123.
            binding.itemElevationGain.text = gain.getValueBy("m").toInt().toString()
            binding.itemElevationGainUnit.text = gain.getUnitString("m")
            binding.itemAvgGrade.text = data.avg_grade.toString()
        }
        viewModel.getCreateFromGPXResultLiveData().observe(this) { success ->
            dismissLoadingDialog()
            if (success == true) {
                toast(R.string.st_workout_save_success)
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                toast(R.string.toast_save_failure)
            }
        }
        binding.btnSave.setOnClickListener {
            val title = binding.etTitle.text.toString()
            // A title of only spaces, such as "  ", is blank, so no request or dialog starts and
            // only the field gets focus.
            if (title.isBlank()) {
                binding.etTitle.requestFocus()
                return@setOnClickListener
            }
            showLoadingDialog(R.string.loading, true)
            viewModel.saveGpx(title, binding.etDesc.text.toString(), sportType, distance)
        }
        showLoadingDialog(R.string.loading, true)
        viewModel.generateGpx(this, uri)
    }

    private fun showSportType(binding: ActivityGpxImportBinding) {
        binding.tvType.setText(SportTypeResources.getTypeTextRes(sportType))
        binding.imgType.setImageResource(SportTypeResources.getSportSelectionIcon(sportType))
    }

    private fun chooseSportType(binding: ActivityGpxImportBinding) {
        // Cycling is listed first; which is an index into this array, so tapping row 0 stores 3.
        val types = intArrayOf(3, 2, 1)
        AlertDialog.Builder(this)
            .setItems(types.map { getString(SportTypeResources.getTypeTextRes(it)) }.toTypedArray()) { dialog, which ->
                sportType = types[which]
                showSportType(binding)
                dialog.dismiss()
            }
            .show()
    }

    companion object {
        /**
         * Plain start, so no result comes back to the caller.
         */
        fun launch(context: Context, uri: Uri) {
            context.startActivity(Intent(context, GPXImportActivity::class.java).putExtra("uri", uri.toString()))
        }

        /** From an activity the result (RESULT_OK once saved) comes back under requestCode. */
        fun launch(context: Context, uri: Uri, requestCode: Int) {
            val intent = Intent(context, GPXImportActivity::class.java).putExtra("uri", uri.toString())
            // Only an Activity can receive a result, so any other context starts the screen
            // plainly and requestCode is ignored.
            if (context is Activity) context.startActivityForResult(intent, requestCode) else context.startActivity(intent)
        }
    }
}
