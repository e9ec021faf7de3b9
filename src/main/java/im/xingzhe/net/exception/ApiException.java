package im.xingzhe.net.exception;

import im.xingzhe.net.core.ApiResponse;

import java.io.IOException;

/**
 * A reply of the app server that ApiHelper.checkResponseAndThrow refuses; it keeps the reply, so
 * the body (the server's error JSON) can still be read.
 */
public class ApiException extends RuntimeException {

    private final ApiResponse response;

    public ApiException(ApiResponse response) {
        super("HTTP " + response.code() + " " + response.message());
        this.response = response;
    }

    public ApiResponse getResponse() {
        return response;
    }

    /**
     * The body, read once; null when it can't be read.
     */
    public String bodyAsString() {
        try {
            return response.string();
        } catch (IOException e) {
            return null;
        }
    }
}
