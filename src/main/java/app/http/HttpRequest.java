package app.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 表示一个 HTTP 请求.
 */
public interface HttpRequest {

    /**
     * Settable, so a URL read before setRequestUrl may differ from one read after it.
     */
    String getRequestUrl();

    void setRequestUrl(String requestUrl);

    /**
     * 返回请求方法.
     */
    String getMethod();

    /**
     * 获取 HTTP 请求头
     *
     * @param name HTTP 请求头名称.
     * @return HTTP 请求头值. null 表示未找到请求头
     */
    String getHeader(String name);


    /**
     * 设置 HTTP 请求头
     *
     * @param name HTTP 请求头名称.
     * @param value HTTP 请求头值.
     */
    void setHeader(String name, String value);

    /**
     * 获取请求消息内容
     *
     * @return 请求消息内容
     */
    InputStream getMessagePayload() throws IOException;



    /**
     * 获取所有的 HTTP 请求头.
     * @return 所有的 HTTP 请求头
     */
    Map<String, String> getAllHeaders();

    String getContentType();

    /**
     * Typed as Object, so callers must cast the result to the type they expect.
     */
    Object unwrap();
}
