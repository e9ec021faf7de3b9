/*
 * Shows the last screen of account cancellation, with the masked phone number built into the
 * title, and sends the cancellation request when the button is pressed. Control goes from initView
 * to sendLogoutRequest. Its success callback calls clearLoginState, which wipes local sign-in
 * data, services and cookies. The callback then opens MainTabActivity and finishes this screen. A
 * failed request only shows the error, and the user stays here to retry.
 */
package im.xingzhe.mvp.view.activity

import android.content.Intent
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.databinding.ActivityLogoutConfirmBinding
import im.xingzhe.manager.AppPreferences
import im.xingzhe.manager.RemoteSharedPreference
import im.xingzhe.mvp.presetner.ClubPresenter
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.network.NetSubscribe
import im.xingzhe.service.WorkoutRemoteService
import im.xingzhe.util.CookieUtil
import rx.Observable
import rx.Observer
import rx.schedulers.Schedulers

class LogoutConfirmActivity(private val layoutId: Int = R.layout.activity_logout_confirm) : BaseDBActivity<ActivityLogoutConfirmBinding>() {
    /**
     * Read from the app context in initView and used only to build the title text.
     */
    var phone: String = ""


    /**
     * Keeps the first three characters and the characters at index 7 to 10, with four asterisks in
     * between, so "12345678901" becomes "123****8901". Anything past the eleventh character is
     * dropped. Strings of ten or fewer characters give an empty string.
     */
    private fun formatPhone(phone: String): String {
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

    /**
     * The request is subscribed and observed on the IO scheduler. Any emitted value counts as
     * success, whatever the response body says. An error only shows its message, so the account
     * state is left unchanged.
     */
    private fun sendLogoutRequest() {
        val call = BiciHttpClient.requestLogout()
        Observable.create(NetSubscribe<String>(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : Observer<String> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        App.getContext().showMessage(e.message)
                    }

                    override fun onNext(t: String?) {
                        clearLoginState()
                        val intent = Intent(this@LogoutConfirmActivity, MainTabActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                })

    }

    /**
     * Runs only from the success callback, before the main tab opens, so the next screen starts
     * with no signed-in user. It resets preference flags, stops the workout service and BLE, and
     * clears cookies in both the HTTP client and CookieUtil. It then broadcasts msg_user_logout
     * and a club event.
     */
    private fun clearLoginState() {
        AppPreferences.getInstance().setPrivacyAgreement(1, false)
        AppPreferences.getInstance().setSignoutFlag(false)
        AppPreferences.getInstance().setEventId(0)
        AppPreferences.getInstance().setEventType(0)
        RemoteSharedPreference.getInstance().setValue("key_upload_location", false)
        AppPreferences.getInstance().setSyncQQHealth(false)
        AppPreferences.getInstance().setValue("key_main_club_auth", 0)
        App.getContext().signinUser = null
        App.getContext().stopRemoteService(WorkoutRemoteService::class.java)
        RemoteServiceManager.getInstance().closeBLE()
        BiciHttpClient.clearCookie()
        App.getContext().showMessage(R.string.mine_profile_toast_logout_successful)
        sendMessage(R.id.msg_user_logout)
        CookieUtil.clearCookies(this)
        ClubPresenter.postClubEvent(13, 0L, null)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivityLogoutConfirmBinding) {
        setupActionBar(true)
        setTitle(R.string.st_logout_account)
        phone = App.getContext().userPhone
        // If formatPhone returns an empty string, the title shows "+86" with no number after it.
        val fullTitle = "请您再次确认是否注销账号 +86 ${formatPhone(phone)} 我们将在15个工作日内处理您的请求。"
        binding.txtLogoutTitle.text = fullTitle
        binding.btnNext.setOnClickListener {
            sendLogoutRequest()
        }
    }
}
