package im.xingzhe.net.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.util.Map;

/**
 * 网络请求代理。
 */
@WorkerThread
public interface HttpProxy {

    /**
     * RxJavaHttpProxy matches these names with equalsIgnoreCase and dispatches only GET and POST.
     * Every method of this interface blocks, hence the worker-thread annotation.
     */
    String METHOD_POST = "POST";
    String METHOD_GET = "GET";
    String MEDIA_JSON = "application/json; charset=utf-8";
    /**
     * Media types for upload. RxJavaHttpProxy sends an upload only when both mediaType and pairs
     * are non-null; otherwise it sends a JSON post.
     */
    String MEDIA_TYPE_GZIP = "application/x-gzip";
    String MEDIA_TYPE_OCTETE_STREAM = "application/octet-stream";

    /**
     * GET请求。
     * @param url  请求地址。
     * @param headers 附加的请求头部。
     * @return 请求结果。
     * @throws IOException 请求异常。
     */
    Response get(@NonNull String url, @Nullable Map<String, String> headers) throws IOException;

    /**
     * POST请求。
     * @param url     请求地址。
     * @param json    json身体内容。
     * @param headers 附加的请求头部。
     * @return 请求结果。
     * @throws IOException 请求异常。
     */
    Response post(@NonNull String url, @NonNull String json, @Nullable Map<String, String> headers) throws IOException;

    /**
     * GET请求。
     * @param url 请求地址。
     * @return 请求结果。
     * @throws IOException 请求异常。
     */
    Response get(@NonNull String url) throws IOException;

    /**
     * POST请求。
     * @param url  请求地址。
     * @param json json身体内容。
     * @return 请求结果。
     * @throws IOException 请求异常。
     */
    Response post(@NonNull String url, @NonNull String json) throws IOException;

    /**
     * 上传文件。
     * @param url 请求地址。
     * @return 请求结果。
     * @throws IOException 请求异常。
     */
    Response upload(@NonNull String url, String mediaType, @NonNull Map<String, Object> pairs) throws IOException;

    /**
     * 上传文件。
     * @param url 请求地址。
     * @param headers 附加的请求头部。
     * @return 请求结果。
     */
    Response upload(@NonNull String url, String mediaType, @NonNull Map<String, Object> pairs, @Nullable Map<String, String> headers) throws IOException;

    /**
     * 增加请求头部字段。
     * 增加的头部字段将影响到每次请求。
     * @param name 字段名称。
     * @param value 字段值。
     */
    void addHeader(String name, String value);
}
