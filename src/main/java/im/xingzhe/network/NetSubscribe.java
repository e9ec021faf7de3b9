package im.xingzhe.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs a prepared Call and emits its body text. A response outside 2xx ends the stream with an
 * ApiException that carries the HTTP code and, when the body is the server's error JSON, its
 * "error_code"/"code" and "error_message"/"msg"/"message"; a failed connection ends it with the
 * IOException. The type parameter is the emitted text's type, as callers name it (String).
 */
public class NetSubscribe<T> implements Observable.OnSubscribe<String> {

    private final Call call;
    private okhttp3.Response response;

    public NetSubscribe(Call call) {
        this.call = call;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        try {
            okhttp3.Response response = call.execute();
            this.response = response;
            ResponseBody body = response.body();
            String bodyString = body != null ? body.string() : null;
            if (subscriber.isUnsubscribed()) {
                return;
            }
            if (response.isSuccessful()) {
                subscriber.onNext(bodyString);
                subscriber.onCompleted();
            } else {
                subscriber.onError(ApiException.newInstance(response.code(), bodyString));
            }
        } catch (IOException e) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
    }

    /**
     * The response of the executed call, null before the call ran or when it failed.
     */
    public okhttp3.Response getResponse() {
        return response;
    }

    public static class ApiException extends Exception {

        private final int code;
        private final int bodyCode;

        public ApiException(int code, int bodyCode, String message) {
            super(message);
            this.code = code;
            this.bodyCode = bodyCode;
        }

        /**
         * @param code the HTTP status
         * @param body the response body: the server's error JSON, or a plain message
         */
        public static ApiException newInstance(int code, String body) {
            int bodyCode = 0;
            String message = body;
            if (body != null) {
                try {
                    JSONObject json = new JSONObject(body);
                    bodyCode = json.optInt("error_code", json.optInt("code"));
                    message = json.optString("error_message", json.optString("msg", json.optString("message", null)));
                } catch (JSONException e) {
                    // not JSON: the body is the message
                }
            }
            return new ApiException(code, bodyCode, message);
        }

        /**
         * The HTTP status.
         */
        public int getCode() {
            return code;
        }

        /**
         * The error code that the server put in the body, 0 when there is none.
         */
        public int getBodyCode() {
            return bodyCode;
        }
    }
}
