/*
 * Answers the privacy agreement dialog for one user. Agreeing stores consent in AppPreferences,
 * declining asks the fragment for a second dialog, and the two link callbacks open URL dialogs on
 * the fragment's activity.
 */
package im.xingzhe.mvp.view.fragment

import android.util.Log

import im.xingzhe.common.config.Constants
import im.xingzhe.fragment.AgreementListener
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.User

class PrivacyAgreementHandler(
    private val user: User,
    private val fragment: MineFragment,
) : AgreementListener {

    override fun onAgree() {
        AppPreferences.getInstance().setPrivacyAgreement(user.uid, true, user.privacyVersion)
        // Consent is also recorded under id 1, besides the user's own uid, with the same version.
        AppPreferences.getInstance().setPrivacyAgreement(1, true, user.privacyVersion)
        Log.d("onsetPrivacyAgreement", "user.privacyVersion")
    }

    override fun onDisagee() {
        fragment.showTwicePrivacyDialog(user.privacyVersion)
    }

    override fun onShowPrivacy() {
        fragment.createUrlDialog(user.privacyAddress, fragment.requireActivity()).show()
    }

    override fun onShowUserAgreement() {
        fragment.createUrlDialog(Constants.URL_USER_AGREEMENT, fragment.requireActivity()).show()
    }
}
