/*
 * Implements HttpProxy on an OkHttpClient. Every request blocks on Call.execute(), and its result
 * is wrapped as an OkHttpResponseWrapper. Headers set through addHeader are kept in one field, and
 * OkHttpUtils merges them into each later request together with the per-call headers. The shorter
 * overloads pass null headers to the full ones.
 */
package im.xingzhe.net.wrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.net.client.HttpProxy;
import im.xingzhe.net.client.Response;
import im.xingzhe.net.utils.OkHttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkHttp 代理类
 *
 * @see okhttp3.OkHttpClient
 */
public class OkHttpProxy implements HttpProxy {

    private OkHttpClient client;

    /**
     * Shared headers sent with every request; null until the first addHeader call.
     */
    private Headers headers;

    public OkHttpProxy(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void addHeader(String name, String value) {
        // Replaces any existing values for the name, so calling addHeader twice with one name
        // keeps only the second value. Headers is immutable, hence the rebuild.
        Headers.Builder builder;
        if (headers != null) {
            builder = headers.newBuilder();
        } else {
            builder = new Headers.Builder();
        }
        builder.removeAll(name);
        builder.add(name, value);
        headers = builder.build();
    }

    @Override
    public Response get(@NonNull String url,
                        @Nullable Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder()
                .get().url(url);

        // Per-call headers are appended after the shared ones, so a name set both ways is sent
        // twice. builder.headers replaces whatever headers the builder held.
        Headers mHeaders = OkHttpUtils.buildHeaders(this.headers, headers);
        if (mHeaders != null) {
            builder.headers(mHeaders);
        }

        Request request = builder.build();
        Call call = client.newCall(request);
        return new OkHttpResponseWrapper(call.execute());
    }

    @Override
    public Response post(@NonNull String url,
                         @NonNull String body,
                         @Nullable Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(url);

        Headers mHeaders = OkHttpUtils.buildHeaders(this.headers, headers);
        if (mHeaders != null) {
            builder.headers(mHeaders);
        }

        // The body string is sent as-is with a JSON UTF-8 content type; no encoding or validation
        // happens here.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                body);
        builder.post(requestBody);

        Request request = builder.build();
        Call call = client.newCall(request);
        return new OkHttpResponseWrapper(call.execute());
    }

    @Override
    public Response upload(@NonNull String url,
                           String mimeType,
                           @NonNull Map<String, Object> params,
                           @Nullable Map<String, String> headers) throws IOException {
        // An empty params map makes buildMultipartBody return null, and OkHttp's Request.Builder
        // rejects a POST with a null body when post is called.
        RequestBody requestBody = OkHttpUtils.buildMultipartBody(params, MediaType.parse(mimeType));
        Request.Builder builder = new Request.Builder()
                .post(requestBody)
                .url(url);

        Headers mHeaders = OkHttpUtils.buildHeaders(this.headers, headers);
        if (mHeaders != null) {
            builder.headers(mHeaders);
        }

        Request request = builder.build();
        Call call = client.newCall(request);
        return new OkHttpResponseWrapper(call.execute());
    }

    @Override
    public Response get(@NonNull String url) throws IOException {
        return get(url, null);
    }

    @Override
    public Response post(@NonNull String url, @NonNull String body) throws IOException {
        return post(url, body, null);
    }

    @Override
    public Response upload(@NonNull String url,
                           String mimeType,
                           @NonNull Map<String, Object> params) throws IOException {
        return upload(url, mimeType, params, null);
    }
}
