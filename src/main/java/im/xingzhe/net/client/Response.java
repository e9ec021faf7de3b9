package im.xingzhe.net.client;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 请求响应。
 */
public interface Response extends Closeable {

    /**
     * 返回输入流
     * @return 响应内容的输入流。
     * @throws IOException 读取异常。
     */
    InputStream byteStream() throws IOException;

    /**
     * 获取字符串结果。
     * @return 返回的字符串结果。
     * @throws IOException 读取异常。
     */
    String string() throws IOException;

    /**
     * 响应码。
     * @return 响应码。
     */
    int code();

    /**
     * 是否请求成功。
     * @return 是否请求成功。
     */
    boolean isSuccessful();

    /**
     * 响应消息。
     * @return 响应消息。
     */
    String message();
}
