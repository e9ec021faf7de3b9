package im.xingzhe.network;

import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.util.AppLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's okhttp Callback. A 2xx body goes to onResponseString; any other response goes to
 * onResponseFail with the server's error message; a failed connection goes to
 * onFailure(Request, IOException). With an activity, its loading dialog is dismissed when the
 * answer comes, except on success when keepLoading is set (the screen closes itself then).
 */
public abstract class BiCiCallback implements Callback {

    private static final String TAG = "BiCiCallback";

    protected BaseActivity activity;
    private final boolean keepLoading;

    public BiCiCallback() {
        this(null, false);
    }

    public BiCiCallback(BaseActivity activity) {
        this(activity, false);
    }

    public BiCiCallback(BaseActivity activity, boolean keepLoading) {
        this.activity = activity;
        this.keepLoading = keepLoading;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onFailure(call.request(), e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        onResponse(response);
    }

    public void onFailure(Request request, IOException e) {
        AppLog.e(TAG, "request failed: " + request, e);
        dismissLoading();
        App.getContext().showMessage(R.string.network_err);
    }

    public void onResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        String string = body != null ? body.string() : "";
        if (response.isSuccessful()) {
            if (!keepLoading) {
                dismissLoading();
            }
            try {
                onResponseString(string);
            } catch (JSONException e) {
                AppLog.e(TAG, "bad response: " + string, e);
                onResponseFail(App.getContext().getString(R.string.network_err_data_parse_error));
            }
        } else {
            onResponseFail(errorMessage(string));
        }
    }

    /**
     * The "error_message" or "msg" of the server's error JSON, or the body itself.
     */
    private static String errorMessage(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return json.optString("error_message", json.optString("msg", body));
        } catch (JSONException e) {
            return body;
        }
    }

    public void onResponseFail(String errMsg) {
        dismissLoading();
        if (!TextUtils.isEmpty(errMsg)) {
            App.getContext().showMessage(errMsg);
        }
    }

    private void dismissLoading() {
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }

    public abstract void onResponseString(String string) throws JSONException;
}
