/*
 * Links and unlinks a Strava account through OAuth and exposes the linked providers as LiveData.
 * connectSns opens the authorization page, and the code from the redirect is passed to
 * onReceiveUriReturned. That method sends the code through SnsRepository and posts the outcome to
 * connectResultLiveData. disConnectStrava unlinks the account and then calls getSnsAccounts, which
 * posts the current providers to mSnsProviders.
 */
package im.xingzhe.activity.sns

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import im.xingzhe.activity.sns.repository.SnsRepository
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent

class SnsViewModel : BaseViewModel() {
    val mSnsProviders = MutableLiveData<SnsProviders>()
    val connectResultLiveData = SingleLiveEvent<Boolean>()

    /**
     * The callback receives true only when the repository reports success, and false both on an
     * unsuccessful result and when the error handler of execute runs.
     */
    fun sendStravaCode(code: String, resultCallBack: (Boolean) -> Unit) {
        this.execute({
            val result = SnsRepository.getInstance().sendStravaCode(code)
            if (result.isSuccess) {
                resultCallBack(true)
            } else {
                resultCallBack(false)
            }
        }, { _, _ ->
            resultCallBack(false)
        })
    }

    fun onReceiveUriReturned(code: String) {
        sendStravaCode(code) {
            // postValue can be called from any thread, so it works on whichever thread execute
            // runs the callback.
            connectResultLiveData.postValue(it)
        }
    }

    fun connectSns(context: Context, snsPlatform: SNSPlatform) {
        this.execute {
            when (snsPlatform) {
                SNSPlatform.STRAVA -> connectStrava(context)
            }
        }
    }

    fun disConnectStrava() {
        execute({
            SnsRepository.getInstance().disConnectStrava()
            // The refresh runs after the disconnect call returns, so observers of mSnsProviders
            // see the account removed.
            getSnsAccounts()
        })
    }

    fun getSnsAccounts() {
        execute({
            val snsAccountsResult = SnsRepository.getInstance().getSnsAccounts()
            val snsProviders = snsAccountsResult.data
            mSnsProviders.postValue(snsProviders)
        })
    }

    // Opens Strava's OAuth authorization page; the result comes back through the redirect URI
    private fun connectStrava(context: Context) {
        val uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon()
                .appendQueryParameter("client_id", "YOUR_STRAVA_CLIENT_ID")
                .appendQueryParameter("redirect_uri", "sampleapp://response.app.example")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", AccessScope.OAUTH2_UPLOAD_ACTIVITY.toString())
                .build()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }
}
