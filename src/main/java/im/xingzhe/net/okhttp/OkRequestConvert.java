/*
 * Builds the okhttp Request that an ApiRequest describes, filling gaps from the ApiClientConfig.
 * convert resolves the url, appends query parameters, adds config headers, request headers and the
 * user agent in that order, then picks a media type and body before setting the method.
 */
package im.xingzhe.net.okhttp;

import android.text.TextUtils;

import im.xingzhe.net.core.ApiClientConfig;
import im.xingzhe.net.core.ApiRequest;
import im.xingzhe.net.core.ApiRequestConvert;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Makes an okhttp Request of an ApiRequest: its url on the config's base url (a full url stays as
 * it is) with the query parameters, the config's headers then the request's, the user agent, and
 * the body (text, file or multipart) of the request's media type, else the config's.
 */
public class OkRequestConvert implements ApiRequestConvert<Request> {

    /**
     * Used only when neither the request nor the config names a media type.
     */
    private static final String DEFAULT_MEDIA_TYPE = "application/json;charset=utf-8";

    /**
     * The User-Agent to send; none by default.
     */
    protected String getUserAgent() {
        // A subclass may override this; a null or empty value adds no header.
        return null;
    }

    @Override
    public Request convert(ApiRequest req, ApiClientConfig config) {
        String url = req.url();
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            String baseUrl = config.baseUrl() != null ? config.baseUrl() : "";
            url = url == null ? baseUrl : baseUrl + url;
        }
        // HttpUrl.get throws IllegalArgumentException when the result is not a valid http or https
        // url, for example when both url and base url are null.
        HttpUrl httpUrl = HttpUrl.get(url);
        Map<String, String> params = req.queryParams();
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            httpUrl = urlBuilder.build();
        }

        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (config.headers() != null) {
            for (Map.Entry<String, String> header : config.headers().entrySet()) {
                // header replaces any earlier value of the same name, so request headers override
                // the config's and the user agent overrides both.
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (req.headers() != null) {
            for (Map.Entry<String, String> header : req.headers().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        String userAgent = getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }

        String mediaTypeName = req.mediaType() != null ? req.mediaType()
                : config.mediaType() != null ? config.mediaType() : DEFAULT_MEDIA_TYPE;
        MediaType mediaType = MediaType.parse(mediaTypeName);
        RequestBody body = null;
        // Only one body is used: multipart first, then file, then string.
        if (req.multiPartBody() != null) {
            body = req.multiPartBody();
        } else if (req.bodyAsFile() != null) {
            body = RequestBody.create(mediaType, req.bodyAsFile());
        } else if (req.bodyAsString() != null) {
            body = RequestBody.create(mediaType, req.bodyAsString());
        }
        String method = req.method() != null ? req.method() : "GET";
        // OkHttp refuses these methods without a body, so an empty one of the chosen media type is
        // sent instead.
        if (body == null && ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method))) {
            body = RequestBody.create(mediaType, "");
        }
        builder.method(method, body);
        return builder.build();
    }
}
