/*
 * Handles the server reply to a WeChat bind by reading the raw HTTP response rather than a parsed
 * string. On the UI thread it accepts a success, opens a conflict dialog when WechatBinding
 * reports one, or shows an error. Each of these runs only while the session captured at
 * authorisation is still valid.
 */
package im.xingzhe.activity;

import android.content.Intent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.auth.LoginActivity;
import im.xingzhe.auth.WechatBinding;
import im.xingzhe.network.BiCiCallback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class WechatBindCallback extends BiCiCallback {

    final ProfileEntryActivity profileActivity;

    final long sessionVersion;

    final int bindType;

    final JSONObject bindJson;

    WechatBindCallback(ProfileEntryActivity profileActivity, BaseActivity activity, long sessionVersion, int bindType, JSONObject reqJson) {
        super(activity);
        this.profileActivity = profileActivity;
        this.sessionVersion = sessionVersion;
        this.bindType = bindType;
        this.bindJson = reqJson;
    }

    @Override
    public void onResponseString(String response) {
    }

    @Override
    public void onResponse(Response response) throws IOException {
        final int httpCode = response.code();
        // try-with-resources closes the response after the body is read; an empty or missing body
        // becomes an empty JSON object.
        try (Response ignored = response) {
            String responseText = response.body() == null ? "" : response.body().string();

            JSONObject parsedJson;
            try {
                parsedJson = responseText.isEmpty() ? new JSONObject() : new JSONObject(responseText);
            } catch (JSONException ignoredException) {
                // A 409 conflict may carry a non-JSON body, so it continues with an empty object;
                // any other unparsable reply fails at once.
                if (httpCode != 409) {
                    onResponseFail("绑定响应异常，请重试");
                    return;
                }
                // 409 冲突时响应体可能不是 JSON，按空对象继续处理
                parsedJson = new JSONObject();
            }
            final JSONObject json = parsedJson;

            profileActivity
            .runOnUiThread(() -> {
                if (!profileActivity.isSessionValid(sessionVersion)) {
                    return;
                }
                profileActivity.dismissLoadingDialog();
                
                // code is 0 when absent and -1 when present but not numeric. Examples: {} gives 0,
                // {"code":200} gives 200, {"code":"x"} gives -1.
                int code = json.optInt("code", json.has("code") ? -1 : 0);
                if (WechatBinding.isConflict(httpCode, json)) {
                    WechatBinding.show(
                            profileActivity,
                            profileActivity.user.getName(),
                            profileActivity.user.getPhone(),
                            profileActivity.user.getEmail(),
                            profileActivity.user.getPhotoUrl(),
                            json,
                            () -> {
                                // The confirm action rechecks the session because the user may
                                // answer much later; it then signs out without finishing, opens
                                // login and closes this screen.
                                if (!profileActivity.isSessionValid(sessionVersion)) {
                                    return;
                                }
                                profileActivity.performSignout(false);
                                profileActivity.startActivity(new Intent(profileActivity, LoginActivity.class));
                                profileActivity.finish();
                            }
                    );
                    return;
                }

                // Success needs HTTP 200 and a code of 0 or 200; the stored request JSON, not the
                // reply, supplies the name and token saved.
                if (httpCode == 200 && (code == 0 || code == 200)) {
                    profileActivity.applyThirdPartyBinding(bindType, bindJson);
                    App.getContext().showMessage(R.string.mine_profile_toast_bind_successful);
                    return;
                }

                // Error text prefers msg, then error_message, then a fixed fallback.
                String message = json.optString("msg", json.optString("error_message", "微信绑定失败，请重试"));
                onResponseFail(message);
            });
        } catch (IOException e) {
            // A failure while reading the body reports a network error.
            onResponseFail("网络异常，请重试");
        }
    }

    @Override
    public void onResponseFail(String error) {
        // Failures are shown, and the loading dialog closed, only while the session is still
        // valid.
        profileActivity.runOnUiThread(() -> {
            if (!profileActivity.isSessionValid(sessionVersion)) {
                return;
            }
            profileActivity.dismissLoadingDialog();
            App.getContext().showMessage(error);
        });
    }
}
