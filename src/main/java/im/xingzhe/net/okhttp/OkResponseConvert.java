/*
 * Adapts an okhttp Response to ApiResponse by delegating each method to the wrapped response;
 * nothing is read or copied up front.
 */
package im.xingzhe.net.okhttp;

import im.xingzhe.net.core.ApiResponse;
import im.xingzhe.net.core.ApiResponseConvert;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Gives an okhttp Response as an ApiResponse; its body can be read once, and close releases it.
 */
public class OkResponseConvert implements ApiResponseConvert<Response> {

    @Override
    public ApiResponse convert(final Response response) {
        return new ApiResponse() {

            @Override
            public InputStream byteStream() throws IOException {
                ResponseBody body = response.body();
                // byteStream and string both read the same okhttp body, so only one of them can be
                // used, and only once; a missing body gives null.
                return body != null ? body.byteStream() : null;
            }

            @Override
            public int code() {
                return response.code();
            }

            @Override
            public boolean isSuccessful() {
                return response.isSuccessful();
            }

            @Override
            public String message() {
                return response.message();
            }

            @Override
            public String string() throws IOException {
                ResponseBody body = response.body();
                return body != null ? body.string() : null;
            }

            @Override
            public void close() throws IOException {
                // Closing releases the body and its connection; it is needed after byteStream,
                // since string closes the body itself.
                response.close();
            }
        };
    }
}
