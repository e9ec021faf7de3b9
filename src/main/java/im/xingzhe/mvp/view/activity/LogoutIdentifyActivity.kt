/*
 * Verifies the user's phone before cancellation. It sends a six-digit SMS code, checks the code
 * once six digits are entered, and on success opens LogoutConfirmActivity. Resending is throttled
 * by a 60-second window. The send time is stored per phone in AppPreferences, so reopening the
 * screen resumes the countdown instead of sending a new code. A single CountDownTimer drives the
 * resend label, and it is replaced on each restart and cancelled in onDestroy.
 */
package im.xingzhe.mvp.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.util.Log
import android.widget.Toast
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.ActivityLogoutIdentifyBinding
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.network.NetSubscribe
import org.json.JSONObject
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LogoutIdentifyActivity(private val layoutId: Int = R.layout.activity_logout_identify) : BaseDBActivity<ActivityLogoutIdentifyBinding>() {

    /**
     * Set in initView only after the empty check. It is the key for the stored send time and the
     * number the code is sent to.
     */
    private var phone: String = ""
    /**
     * At most one timer runs at a time. Cancelling it in onDestroy stops ticks from writing to the
     * views after the screen is gone.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun initView(binding: ActivityLogoutIdentifyBinding) {
        setTitle(R.string.st_identify_phone)
        setupActionBar(true)
        val resPhone = App.getContext().userPhone
        // With no phone number, the screen closes before any listener is set or any request is
        // made.
        if (resPhone == null || resPhone.isEmpty()) {
            Toast.makeText(this, R.string.st_identify_phone_num_not_found, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        phone = resPhone
        binding.txtPhoneNumLogout.text = "已发送6位验证码至 +86 ${maskPhone(resPhone)}"
        binding.pinEntry.setAnimateText(true)
        // Verification starts as soon as exactly six characters are entered, without waiting for
        // the confirm button.
        binding.pinEntry.setOnPinEnteredListener {
            if (it.length == 6) {
                binding.confirmButtonLogout.setBackgroundResource(R.drawable.ring_2dip_no_side_blue)
                binding.confirmButtonLogout.isClickable = true
                verifyCode(it.toString())
            }
        }
        // A value of 0 means no code has been sent for this phone yet. If a code was sent 20,000
        // ms ago, remainTime is 40,000 and the countdown resumes at 40 s with no new SMS. After
        // more than 60,000 ms, a new code is sent.
        val lastTIme = AppPreferences.getInstance().getLogoutTime(phone)
        Log.e("lastTIme", lastTIme.toString())
        if (lastTIme == 0L) {
            sendVerificationCode()
        } else {
            if (System.currentTimeMillis() - lastTIme!! <= 60000) {
                val remainTime = 60000 - (System.currentTimeMillis() - lastTIme) //剩余时间
                Log.e("remainTime", remainTime.toString())
                startCountdown(remainTime)
            } else {
                sendVerificationCode()
            }
        }
        // Manual resend. startCountdown disables this view during the countdown, so clicks there
        // do nothing until it finishes.
        binding.txtSendLogout.setOnClickListener {
            sendVerificationCode()
        }

    }

    /**
     * Results are observed on the main thread because both callbacks touch views. The send counts
     * as successful only when the JSON "code" is 0. Then the send time is saved and a full 60 s
     * countdown starts. Otherwise the server's "msg" is shown. A network error re-enables the
     * resend text.
     */
    private fun sendVerificationCode() {
        val call = BiciHttpClient.requestSendLogoutMsg(phone)
        Observable.create(
                        NetSubscribe<String>(call))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        App.getContext().showMessage(e.message)
                        binding?.txtSendLogout?.text = resources.getString(R.string.st_identify_phone_resend)
                        binding?.txtSendLogout?.isEnabled = true
                    }

                    override fun onNext(t: String?) {
                        val json = JSONObject(t)
                        if (json.getInt("code") == 0) {
                            val startTime = System.currentTimeMillis()
                            Log.e("startTime", startTime.toString())
                            AppPreferences.getInstance().setLogoutTime(phone, startTime)
                            startCountdown(60 * 1000L)
                        } else {
                            App.getContext().showMessage(json.getString("msg"))
                        }
                    }

                })
    }

    /**
     * The old timer is cancelled first so two timers never write the label at once.
     */
    private fun startCountdown(millis: Long) {
        binding?.txtSendLogout?.isEnabled = false
        binding?.txtSendLogout?.setTextColor(Color.parseColor("#333333"))

        countDownTimer?.cancel()
        countDownTimer = ResendCountDownTimer(millis, this)
        countDownTimer?.start()

    }

    /**
     * Ticks every second and shows whole seconds left, so 59,400 ms remaining reads "59s". On
     * finish it re-enables the resend text and recolours it. It keeps a reference to the activity
     * to reach its binding.
     */
    class ResendCountDownTimer(timeMillis: Long, private val activity: LogoutIdentifyActivity) :
        CountDownTimer(timeMillis, 1000L) {
        override fun onFinish() {
            activity.binding?.txtSendLogout?.text = "重新获取(0s)"
            activity.binding?.txtSendLogout?.isEnabled = true
            activity.binding?.txtSendLogout?.setTextColor(Color.parseColor("#11aefa"))
        }

        override fun onTick(millisUntilFinished: Long) {
            activity.binding?.txtSendLogout?.text = "重新获取(${millisUntilFinished / 1000}s)"
        }

    }

    /**
     * Any emitted value is treated as a correct code. On error, the pin entry is marked wrong and
     * cleared after one second. The confirm button also goes back to its faded, non-clickable
     * state, so the user can type a new code.
     */
    private fun verifyCode(code: String) {
        val call = BiciHttpClient.requestVerifyLogoutMsg(code)
        Observable.create(
                        NetSubscribe<String>(call))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        App.getContext().showMessage(e.message)
                        binding?.pinEntry?.setError(true)
                        Toast.makeText(this@LogoutIdentifyActivity, R.string.st_identify_phone_fail, Toast.LENGTH_SHORT).show()
                        binding?.pinEntry?.postDelayed({
                            binding?.pinEntry?.text = null
                        }, 1000L)
                        binding?.confirmButtonLogout?.setBackgroundResource(R.drawable.ring_2dip_no_side_blue_alpha_50)
                        binding?.confirmButtonLogout?.isClickable = false
                    }

                    override fun onNext(t: String?) {
                        Toast.makeText(this@LogoutIdentifyActivity, R.string.st_identify_phone_success, Toast.LENGTH_SHORT).show()
                        val intent = Intent(this@LogoutIdentifyActivity, LogoutConfirmActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                })
    }

    /**
     * Uses the same masking rule as the confirm screen: "12345678901" becomes "123****8901", and
     * ten or fewer characters give an empty string.
     */
    private fun maskPhone(phone: String): String {
        val buf = StringBuffer()
        if (phone.length > 10) {
            buf.append(phone.substring(0, 3))
            buf.append(phone.substring(3, 7).replace(phone.substring(3, 7), "****"))
            buf.append(phone.substring(7, 11))
            return buf.toString()
        } else {
            return ""
        }
    }
}
