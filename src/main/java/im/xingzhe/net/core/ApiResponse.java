package im.xingzhe.net.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Api response, all api response implementation should meet the following
 * interface
 *
 */
public interface ApiResponse extends Closeable {

    /**
     * ApiResponse is Closeable, so callers close it once they are done with byteStream or string.
     */
    InputStream byteStream() throws IOException;

    int code();

    boolean isSuccessful();

    /**
     * @return response message
     */
    String message();
    
    /**
     * @return response body as string
     * @throws java.io.IOException
     */
    String string() throws IOException;
}
