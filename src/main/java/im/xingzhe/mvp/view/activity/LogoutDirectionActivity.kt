/*
 * Opens the account cancellation flow. Pressing the button is refused while a sport is being
 * recorded. Otherwise the server is asked whether the account may be cancelled, with a loading
 * dialog shown meanwhile. If the check succeeds, the user moves on to LogoutIdentifyActivity and
 * this screen is finished, so Back does not return here.
 */
package im.xingzhe.mvp.view.activity

import android.content.Intent
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.databinding.ActivityLogoutDirectionBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.network.NetSubscribe
import rx.Observable
import rx.Observer
import rx.schedulers.Schedulers

class LogoutDirectionActivity(private val layoutId: Int = R.layout.activity_logout_direction) : BaseDBActivity<ActivityLogoutDirectionBinding>() {

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivityLogoutDirectionBinding) {
        setTitle(R.string.st_logout)
        setupActionBar(true)
        binding.btnNext.setOnClickListener {
            //确认退出
            if (RemoteServiceManager.getInstance().isSporting) {
                App.getContext().showMessage(R.string.mine_history_toast_stop_sport_first)
                return@setOnClickListener
            }
            checkLogoutEligibility()

        }
    }

    /**
     * The loading dialog opened here is dismissed in both onError and onNext, so it never stays up
     * after a response. Any emitted value is taken as eligibility, whatever the body holds.
     */
    private fun checkLogoutEligibility() {
        showLoadingDialog(R.string.st_logout, false)
        val call = BiciHttpClient.requestCheckLogout()
        Observable.create(
                        NetSubscribe<String>(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : Observer<String> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        App.getContext().showMessage(e.message)
                        dismissLoadingDialog()
                    }

                    override fun onNext(t: String?) {
                        dismissLoadingDialog()
                        val intent = Intent(this@LogoutDirectionActivity, LogoutIdentifyActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                })
    }
}
