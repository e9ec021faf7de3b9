/*
 * Handles the server reply to an unbind request: on success it shows a toast and posts
 * UnbindSuccessRunnable, which resets the matching login button and user field through
 * applyUnbindUi.
 */
package im.xingzhe.activity;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.network.BiCiCallback;

import org.json.JSONException;

class ThirdPartyUnbindCallback extends BiCiCallback {

    final ProfileEntryActivity profileActivity;

    final int unbindType;

    ThirdPartyUnbindCallback(ProfileEntryActivity profileActivity, BaseActivity activity, int unbindType) {
        super(activity);
        this.profileActivity = profileActivity;
        this.unbindType = unbindType;
    }

    @Override
    public void onResponseString(String response) throws JSONException {
        App.getContext().showMessage(R.string.mine_profile_toast_unbind_successful);

        profileActivity. runOnUiThread(new UnbindSuccessRunnable(this));
    }
}
