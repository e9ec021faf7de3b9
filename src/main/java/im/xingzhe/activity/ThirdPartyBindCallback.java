/*
 * Handles the server reply to a QQ or Weibo bind request: on success it shows a toast and posts
 * BindSuccessRunnable, which applies the stored type and request JSON to the activity on the UI
 * thread.
 */
package im.xingzhe.activity;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.network.BiCiCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdPartyBindCallback extends BiCiCallback {

    final ProfileEntryActivity profileActivity;

    final int bindType;
    final JSONObject bindJson;

    ThirdPartyBindCallback(ProfileEntryActivity profileActivity, BaseActivity activity, int bindType, JSONObject reqJson) {
        super(activity);
        this.profileActivity = profileActivity;
        this.bindType = bindType;
        this.bindJson = reqJson;
    }

    @Override
    public void onResponseString(String response) throws JSONException {
        App.getContext().showMessage(R.string.mine_profile_toast_bind_successful);

        profileActivity
                .runOnUiThread(new BindSuccessRunnable(this));
    }

}
