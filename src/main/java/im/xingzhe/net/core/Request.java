/*
 * Mutable HTTP request description implementing ApiRequest. The Builder writes directly into a
 * single Request instance, setting method, URL, headers, query parameters and one of three body
 * forms: a string, a file, or a prebuilt multipart RequestBody. The getters return the stored
 * values as they are, including the live header and parameter maps.
 */
package im.xingzhe.net.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public final class Request implements ApiRequest {

    /**
     * Returned directly by headers(), so changes made through that map alter this request.
     */
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();
    private String method;
    private String url;
    private String bodyAsString;
    private File bodyAsFile;
    private String mediaType;
    private RequestBody requestBody;

    @Override
    public File bodyAsFile() {
        return bodyAsFile;
    }

    @Override
    public String bodyAsString() {
        return bodyAsString;
    }

    @Override
    public Map<String, String> headers() {
        return headers;
    }

    @Override
    public String mediaType() {
        return mediaType;
    }

    @Override
    public String method() {
        return method;
    }

    @Override
    public RequestBody multiPartBody() {
        return requestBody;
    }

    @Override
    public Map<String, String> queryParams() {
        return params;
    }

    @Override
    public String url() {
        return url;
    }

    public static final class Builder {

        /**
         * Every setter writes into this one instance, and build() returns it rather than a copy:
         * calling build() twice yields the same object, and builder calls after build() change a
         * request already handed out.
         */
        private final Request request = new Request();

        public Request build() {
            return request;
        }

        public Builder delete() {
            request.method = "DELETE";
            return this;
        }

        /**
         * Sets only the method; any body or media type set earlier stays on the request.
         */
        public Builder get() {
            request.method = "GET";
            return this;
        }

        public Builder get(String url) {
            request.method = "GET";
            return url(url);
        }

        public Builder header(String key, String value) {
            request.headers.put(key, value);
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            request.headers.putAll(headers);
            return this;
        }

        /**
         * Each method overload sets only its own body field. After post("a", "text/plain") then
         * post(file, "image/png"), both the string and the file body remain set, with media type
         * image/png.
         */
        public Builder method(
                String method, String bodyAsString, String mediaType) {
            request.method = method;
            request.bodyAsString = bodyAsString;
            request.mediaType = mediaType;
            return this;
        }

        public Builder method(String method, File file, String mediaType) {
            request.method = method;
            request.bodyAsFile = file;
            request.mediaType = mediaType;
            return this;
        }

        /**
         * Leaves mediaType untouched, so a value from an earlier string or file call is kept.
         */
        public Builder method(String method, RequestBody multiPartRequestBody) {
            request.method = method;
            request.requestBody = multiPartRequestBody;
            return this;
        }

        /**
         * Duplicate keys keep the last value: param("page", "1") then param("page", "2") leaves
         * page=2.
         */
        public Builder param(String key, String value) {
            request.params.put(key, value);
            return this;
        }

        /**
         * putAll likewise overwrites keys already present with the map's values.
         */
        public Builder params(Map<String, String> params) {
            request.params.putAll(params);
            return this;
        }

        public Builder patch(File file, String mediaType) {
            return method("PATCH", file, mediaType);
        }

        public Builder patch(String bodyAsString, String mediaType) {
            return method("PATCH", bodyAsString, mediaType);
        }

        public Builder post(String bodyAsString, String mediaType) {
            return method("POST", bodyAsString, mediaType);
        }

        public Builder post(File file, String mediaType) {
            return method("POST", file, mediaType);
        }

        public Builder post(RequestBody multiPartRequestBody) {
            return method("POST", multiPartRequestBody);
        }

        public Builder put(File file, String mediaType) {
            return method("PUT", file, mediaType);
        }

        public Builder put(String bodyAsString, String mediaType) {
            return method("PUT", bodyAsString, mediaType);
        }

        public Builder url(String url) {
            request.url = url;

            return this;
        }

    }

}
