/*
 * Builds OkHttp request parts from plain maps. One method merges shared and per-request headers;
 * the other turns a parameter map into a multipart form body with file and text parts.
 */
package im.xingzhe.net.utils;

import java.io.File;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * OkHttp 工具类
 *
 * @see im.xingzhe.net.wrapper.OkHttpProxy
 */
public final class OkHttpUtils {


    /**
     * 构造 Headers 列表, 返回结果为 originHeaders + headers
     * @param originHeaders 公用的 Header 列表
     * @param headers 特定的 Header 列表
     * @return Headers
     */
    public static Headers buildHeaders(Headers originHeaders,
                                       Map<String, String> headers) {
        // Null is returned only when both inputs are null, and a null map returns originHeaders
        // unchanged. Entries are added, not replaced, so a name present in both appears twice:
        // origin "A: 1" plus map {A=2} yields both A: 1 and A: 2.
        if (originHeaders == null && headers == null) {
            return null;
        }
        if (headers == null) {
            return originHeaders;
        }

        Headers.Builder builder;
        if (originHeaders != null) {
            builder = originHeaders.newBuilder();
        } else {
            builder = new Headers.Builder();
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    /**
     * 构建 Multipart 请求数据, 支持文件数据和文本数据
     * @param params 文本数据或文件数据
     * @param mediaType 文件数据的媒体类型
     * @return Multipart.form 请求数据
     */
    public static MultipartBody buildMultipartBody(Map<String, Object> params,
                                                   MediaType mediaType) {
        // Returns null for a null or empty map. Entries with null values are skipped; if every
        // value is null, no part is added and OkHttp's builder throws IllegalStateException on
        // build.
        if (params == null || params.isEmpty()){
            return null;
        }

        MultipartBody.Builder mimeBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        Object paramValue =null;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                paramValue = entry.getValue();
                // 文件数据
                if (paramValue instanceof File) {
                    File file = (File) paramValue;
                    mimeBuilder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(mediaType, file));
                }
                // 文本数据
                else {
                    mimeBuilder.addFormDataPart(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return mimeBuilder.build();
    }

}
