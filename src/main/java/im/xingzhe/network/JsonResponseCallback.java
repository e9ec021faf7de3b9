package im.xingzhe.network;

import android.text.TextUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.util.AppLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The callback of the older screens' requests (CouponApi, in OkHttp 2's types). A 2xx body is
 * handed to the success hooks, any other reply to the failure hooks with the server's message, and
 * a failed connection to onFailure(Request, IOException), which then passes the network error
 * message to the failure hooks.
 * <p>
 * The screens written against it override differently named hooks, so each hook passes on to the
 * next by default and a screen overrides whichever one it names:
 * success: onResponseString, handleResponse, onSuccess, onResponse(String), onResponseSuccess;
 * failure: onErrorMessage, onResponseFail, onFailure(String), onError(String), the last of which
 * dismisses the activity's loading dialog and shows the message. A success hook that throws
 * JSONException sends the parse error message to the failure hooks.
 * <p>
 * The hooks run on the HTTP thread. With an activity, its loading dialog is dismissed when the
 * answer comes, except on success when keepLoading is set (the screen closes itself then).
 */
public class JsonResponseCallback implements Callback {

    private static final String TAG = "JsonResponseCallback";

    protected BaseActivity activity;
    private final boolean keepLoading;

    public JsonResponseCallback() {
        this(null, false);
    }

    public JsonResponseCallback(BaseActivity activity) {
        this(activity, false);
    }

    public JsonResponseCallback(BaseActivity activity, boolean keepLoading) {
        this.activity = activity;
        this.keepLoading = keepLoading;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        AppLog.e(TAG, "request failed: " + request, e);
        onErrorMessage(App.getContext().getString(R.string.network_err));
    }

    @Override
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
                onErrorMessage(App.getContext().getString(R.string.network_err_data_parse_error));
            }
        } else {
            onErrorMessage(errorMessage(string));
        }
    }

    /**
     * The "error_message" or "msg" of the server's error JSON, or the body itself.
     */
    static String errorMessage(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return json.optString("error_message", json.optString("msg", body));
        } catch (JSONException e) {
            return body;
        }
    }

    // Success hooks, each passing on to the next.

    public void onResponseString(String response) throws JSONException {
        handleResponse(response);
    }

    public void handleResponse(String response) throws JSONException {
        onSuccess(response);
    }

    public void onSuccess(String response) throws JSONException {
        onResponse(response);
    }

    public void onResponse(String response) throws JSONException {
        onResponseSuccess(response);
    }

    public void onResponseSuccess(String response) throws JSONException {
    }

    // Failure hooks, each passing on to the next.

    public void onErrorMessage(String message) {
        onResponseFail(message);
    }

    public void onResponseFail(String message) {
        onFailure(message);
    }

    public void onFailure(String message) {
        onError(message);
    }

    public void onError(String message) {
        dismissLoading();
        if (!TextUtils.isEmpty(message)) {
            App.getContext().showMessage(message);
        }
    }

    private void dismissLoading() {
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }
}
