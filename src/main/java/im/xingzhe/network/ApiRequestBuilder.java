/*
 * Builds unexecuted OkHttp Calls on the shared BiciHttpClient.client. get and post resolve
 * relative paths against the static API_DOMAIN, while wwwget and wwwpost resolve them against
 * ApiClientConfigs.serverUrl(API_DOMAIN_WWW) on every call. Every request carries the client's
 * User-Agent and JSON Accept and Content-type headers. For posts, any File value switches the
 * whole map to multipart; otherwise the map is sent as a URL-encoded form. The caller executes or
 * enqueues the returned Call.
 */
package im.xingzhe.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.net.ApiClientConfigs;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiRequestBuilder {
    /**
     * Used as the content type of every file part, whatever the file actually holds.
     */
    private static final MediaType MEDIA_TYPE_GZIP = MediaType.parse("application/x-gzip");
    public static String API_DOMAIN_BASE ;
    /**
     * Null until init runs, so get and post need init first. The relative path is concatenated
     * onto this base directly, with no slash inserted.
     */
    public static String API_DOMAIN;

    public static String API_DOMAIN_WWW = "https://api.service.example/api/v1/";

    public static final MediaType JSON =
            MediaType.parse("application/json; charset=utf-8");

    public static void init(){
        init(null);
    }

    public static void init(String domain) {
        // After init, API_DOMAIN equals API_DOMAIN_WWW whatever domain is passed, so get/post and
        // wwwget/wwwpost reach the same base (on the engineering mode's server, where it is set).
        API_DOMAIN=ApiClientConfigs.serverUrl(API_DOMAIN_WWW);
    }

    private static Request.Builder getApiRequestBuilder(String url){
        // Throws IllegalStateException while BiciHttpClient.client is null, so the client must be
        // set up before any request is built.
        if(BiciHttpClient.client==null){
            throw  new IllegalStateException("BiCi http client is null");
        }
        Request.Builder builder=new Request.Builder()
                .url(API_DOMAIN + url)
                .header("User-Agent",BiciHttpClient.userAgent)
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json");
        return builder;
    }

    private static Request.Builder getWWWApiRequestBuilder(String url){
        if(BiciHttpClient.client==null){
            throw  new IllegalStateException("BiCi http client is null");
        }
        Request.Builder builder=new Request.Builder()
                .url(ApiClientConfigs.serverUrl(API_DOMAIN_WWW) + url)
                .header("User-Agent",BiciHttpClient.userAgent)
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json");
        return builder;
    }

    /**
     *  www 的接口， url 为相对 API_DOMAIN_WWW 的路径
     * @param url 相对路径
     * @param params 查询参数
     */
    public static Call wwwget(@NonNull String url, @Nullable Map<String, Object> params){
        // The string that buildUrlByParams returns for the path and params is appended to the www
        // base.
        String fullUrl = BiciHttpClient.buildUrlByParams(url, params);
        Request request = getWWWApiRequestBuilder(fullUrl).build();
        return newCall(request);
    }

    /**
     * www 的接口， url 为相对 API_DOMAIN_WWW 的路径; 参数中含文件时以 multipart 提交, 否则以表单提交
     * @param url 相对路径
     * @param params 表单参数
     */
    public static Call wwwpost(@NonNull String url, @NonNull Map<String, Object> params){
        Request.Builder builder = getWWWApiRequestBuilder(url);
        RequestBody body;
        boolean isFile=false;
        // One File among the values is enough to send every entry as multipart. An empty map has
        // none, so it is posted as an empty form.
        for(Object value:params.values()){
            if(value instanceof File){
                isFile=true;
                break;
            }
        }
        if(isFile){
            // The boundary is fixed and the type is set to multipart/form-data.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder("upload-boundary").setType(MultipartBody.FORM);
            for(Map.Entry<String,Object> entry:params.entrySet()){
                Object value = entry.getValue();
                if(value instanceof File){//gzip
                    File uploadFile = (File)value;
                    // Each file part gets the file's name as its filename and the fixed gzip media
                    // type.
                    RequestBody bodyPart = RequestBody.create(MEDIA_TYPE_GZIP, uploadFile);
                    multipartBuilder.addFormDataPart(entry.getKey(), uploadFile.getName(),bodyPart);
                }else{
                    // Non-file values are sent as their toString() text, so a null value throws
                    // NullPointerException here.
                    multipartBuilder.addFormDataPart(entry.getKey(),entry.getValue().toString());
                }
            }

            body = multipartBuilder.build();

        }else{
            FormBody.Builder formBuilder = new FormBody.Builder();
            for(Map.Entry<String,Object> entry:params.entrySet()){
                // FormBody URL-encodes the fields. As in the multipart branch, each value goes
                // through toString() and must be non-null.
                formBuilder.add(entry.getKey(),entry.getValue().toString());
            }
            body = formBuilder.build();
        }
        builder.post(body);
        Request request = builder.build();
        return newCall(request);
    }

    /**
     * 支持url和参数
     * url 为相对 API_DOMAIN 的路径
     * @param url 相对路径
     * @param params 查询参数
     */
    public static Call get(@NonNull String url, @Nullable Map<String, Object> params){
        // Same as wwwget, except that the base is the API_DOMAIN stored by init.
        String fullUrl = BiciHttpClient.buildUrlByParams(url, params);
        Request request = getApiRequestBuilder(fullUrl).build();
        return newCall(request);
    }

    /**
     * 支持url和参数
     * url 为相对 API_DOMAIN 的路径; 参数中含文件时以 multipart 提交, 否则以表单提交
     * @param url 相对路径
     * @param params 表单参数
     */
    public static Call post(@NonNull String url, @NonNull Map<String, Object> params){
        // Same body selection as wwwpost; only the base URL differs.
        Request.Builder builder = getApiRequestBuilder(url);
        RequestBody body;
        boolean isFile=false;
        for(Object value:params.values()){
            if(value instanceof File){
                isFile=true;
                break;
            }
        }
        if(isFile){

            // Same layout as wwwpost: fixed boundary, multipart/form-data, and every file labelled
            // application/x-gzip.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder("upload-boundary").setType(MultipartBody.FORM);
            for(Map.Entry<String,Object> entry:params.entrySet()){
                Object value = entry.getValue();
                if(value instanceof File){//gzip
                    File uploadFile = (File)value;
                    RequestBody bodyPart = RequestBody.create(MEDIA_TYPE_GZIP, uploadFile);
                    multipartBuilder.addFormDataPart(entry.getKey(), uploadFile.getName(),bodyPart);
                }else{
                    multipartBuilder.addFormDataPart(entry.getKey(),entry.getValue().toString());
                }
            }

            body = multipartBuilder.build();

        }else{
            FormBody.Builder formBuilder = new FormBody.Builder();
            for(Map.Entry<String,Object> entry:params.entrySet()){
                formBuilder.add(entry.getKey(),entry.getValue().toString());
            }
            body = formBuilder.build();
        }
        builder.post(body);
        Request request = builder.build();
        return newCall(request);
    }

    private static Call newCall(Request request) {
        // Reads BiciHttpClient.client again at this point; the request builders above have already
        // thrown if it was null.
        return BiciHttpClient.client.newCall(request);
    }

}
