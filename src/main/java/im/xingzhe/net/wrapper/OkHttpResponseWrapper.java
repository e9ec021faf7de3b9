/*
 * Adapts an okhttp3.Response to the client Response interface. The status code, message and
 * success flag are copied at construction, while the body stays live and is read through
 * byteStream or string.
 */
package im.xingzhe.net.wrapper;

import im.xingzhe.net.client.Response;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * OkHttp 返回结果 Wrapper
 */
public class OkHttpResponseWrapper implements Response {

    private int code;

    private String message;

    private boolean isSuccessful;

    private ResponseBody body;


    public OkHttpResponseWrapper(okhttp3.Response response) {
        this.code = response.code();
        this.message = response.message();
        this.isSuccessful = response.isSuccessful();
        this.body = response.body();
    }

    @Override
    public InputStream byteStream() throws IOException {
        InputStream inputStream = null;
        if (body != null) {
            inputStream = body.byteStream();
        }
        return inputStream;
    }

    @Override
    public void close() throws IOException {
        // Clearing the field makes a second close a no-op and makes later byteStream and string
        // calls return null.
        if (body != null) {
            body.close();
            body = null;
        }
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public boolean isSuccessful() {
        return isSuccessful;
    }

    @Override
    public String message() {
        return message;
    }

    @Override
    public String string() throws IOException {
        // OkHttp bodies are one-shot, so string and byteStream draw on the same stream and only
        // one of them can read it fully.
        String result = null;
        if (body != null) {
            result = body.string();
        }
        return result;
    }
}
