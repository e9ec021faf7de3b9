/*
 * Runs a blood-oxygen measurement against a device chosen by address and shows the live result
 * next to the last stored reading for that address. initView reads the address, name and type from
 * the intent, initializes the view model when needed and observes its reading LiveData. onResume
 * and both buttons send the request, set the state to operating, refresh the stored reading and
 * restart a one-minute timeout job. handleHeartRate turns each reading into a failed or finished
 * state, saves positive values and cancels the timeout through the same countDownJob.
 */
package im.xingzhe.activity.bluetooth.x2p

import android.view.View
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.x2p.viewmodel.XossHeartrateX2ProViewModel
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.databinding.ActivityXossHeartRateBbpoxBinding
import im.xingzhe.databinding.utils.DateFormatUtils
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.BaseDBActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 血氧
 */
class XossHeartRateBBPOxActivity(private val layoutId: Int = R.layout.activity_xoss_heart_rate_bbpox) :
    BaseDBActivity<ActivityXossHeartRateBbpoxBinding>() {

    override fun getLayoutId(): Int = layoutId

    private var deviceAddress: String? = null

    private var countDownJob: Job? = null

    /**
     * Written into binding.measurementState; the timeout only ever moves operating (1) to failed
     * (3).
     */
    private val measureOperating = 1
    private val measureFinished = 2
    private val measureFailed = 3

    val deviceViewModel by lazy { createDeviceViewModel() }

    override fun onResume() {
        super.onResume()
        deviceViewModel.requestPulseOximeter(1)
        binding?.measurementState = measureOperating
        updateLastMeasurement()
        startTimeOutCountDown()
    }

    /**
     * The key embeds deviceAddress, so the first access must come after initView assigns it, or
     * the key ends in "null".
     */
    private fun createDeviceViewModel(): XossHeartrateX2ProViewModel {
        return createViewModelFromScope(
            "XossFGDeviceScope$deviceAddress",
            XossHeartrateX2ProViewModel::class.java
        )
    }

    private fun openHelpPage(view: View) {
        GenericJSActivity.launch(this, "https://www.cyclinghub.example/document/576")
    }

    private fun updateLastMeasurement() {
        val lastTimeAndValue =
            AppPreferences.getInstance().getBbpOxMeasuredTimeAndValue(deviceAddress)
        // A zero time or a zero value both count as having no stored reading, so both labels are
        // cleared.
        if (lastTimeAndValue.first == 0L || lastTimeAndValue.second == 0f) {
            binding?.lastMeasurementTime = null
            binding?.lastMeasurement = null
        } else {
            binding?.lastMeasurementTime = DateFormatUtils.format(lastTimeAndValue.first!!, 0)
            // Truncates rather than rounds, e.g. a stored 97.6 shows as "97%".
            binding?.lastMeasurement = lastTimeAndValue.second!!.toInt().toString() + "%"
        }
    }

    // Marks the measurement as failed if no result arrives within a minute
    private fun startTimeOutCountDown() {
        // Cancels any earlier timer so an older one cannot fail a newer measurement before its
        // full minute has passed.
        countDownJob?.cancel()
        countDownJob = xossCoroutineScope.launch {
            delay(60 * 1000L)
            // Leaves a finished or already failed state untouched.
            if (binding?.measurementState == measureOperating) {
                binding?.measurementState = measureFailed
            }
        }
    }

    //region 测量按钮
    private fun onStartMeasureClick(binding: ActivityXossHeartRateBbpoxBinding, view: View) {
        deviceViewModel.requestPulseOximeter(1)
        binding.measurementState = measureOperating
        binding.txtOxValue.text = "--"
        updateLastMeasurement()
        startTimeOutCountDown()
    }

    /**
     * Same steps as a fresh start, plus a snackbar.
     */
    private fun onRetryMeasureClick(binding: ActivityXossHeartRateBbpoxBinding, view: View) {
        deviceViewModel.requestPulseOximeter(1)
        binding.measurementState = measureOperating
        binding.txtOxValue.text = "--"
        updateLastMeasurement()
        startTimeOutCountDown()
        snack(R.string.retry)
    }

    //endregion
    private fun handleHeartRate(binding: ActivityXossHeartRateBbpoxBinding, reading: Pair<Float?, *>?) {
        // A missing reading fails at once; the running timer then changes nothing because the
        // state is no longer operating.
        if (reading == null || reading.first == null) {
            binding.measurementState = measureFailed
            return
        }
        // Zero or negative readings are ignored, leaving the state operating until the timeout
        // fails it.
        if (reading.first as Float > 0) {
            binding.txtOxValue.text = (reading.first as Float).toInt().toString()
            // Runs before the new value is saved, so the last-measurement labels still show the
            // previous reading.
            updateLastMeasurement()
            AppPreferences.getInstance()
                .setBbpOxMeasuredTimeAndValue(
                    deviceAddress,
                    System.currentTimeMillis(),
                    reading.first as Float
                )
            binding.measurementState = measureFinished
            // Same job as countDownJob, so a later timeout cannot mark this successful result as
            // failed.
            countDownScope?.let {
                if (it.isActive) {
                    it.cancel()
                }
            }
        }
    }

    override fun initView(binding: ActivityXossHeartRateBbpoxBinding) {
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
        setupActionBar(true)
        this.setTitle(getString(R.string.st_measure_blood_ox))
        // Falls back to 28 when the extra is absent.
        val deviceType = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)
        val deviceName = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")

        // Initializes only when all three intent values are present and the view model is not yet
        // set up.
        if (deviceAddress != null && deviceType != null && deviceName != null && !deviceViewModel.isInitAll()) {
            deviceViewModel.init(deviceAddress!!, deviceName, deviceType)
        }

        lifecycleScope.launchWhenResumed {
            deviceViewModel.getHeartRatePLXLiveData()
                .observe(this@XossHeartRateBBPOxActivity) { handleHeartRate(binding, it) }
        }

        binding.btnRemeasure.setOnClickListener { onStartMeasureClick(binding, it) }

        binding.txtRetry.setOnClickListener { onRetryMeasureClick(binding, it) }
        binding.imgInfo.setOnClickListener { openHelpPage(it) }
    }

    /**
     * Exposes countDownJob directly, so assigning here replaces the job that the timeout logic
     * cancels.
     */
    var countDownScope: Job?
        get() = countDownJob
        set(value) {
            countDownJob = value
        }

    val MEASURE_OPRATING = measureOperating
    val MEASURE_FINISHED = measureFinished
    val MEASURE_FAILED = measureFailed
}
