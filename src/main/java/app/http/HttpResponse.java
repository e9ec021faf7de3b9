/*
 * Abstracts an HTTP response as a status code, a reason phrase and a body stream, with unwrap
 * returning the underlying implementation object.
 */
package app.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * 表示一个 HTTP 响应.
 */
public interface HttpResponse {

    /**
     * 获取状态码
     */
    int getStatusCode() throws IOException;

    /**
     * 状态描述
     */
    String getReasonPhrase() throws Exception;

    /**
     * 获取响应内容
     */
    InputStream getContent() throws IOException;

    Object unwrap();
}
