package im.xingzhe.net.exception;

import im.xingzhe.net.core.ApiResponse;

/**
 * The app server answered 404 Not Found.
 */
public class RequestNotFoundException extends ApiException {

    public RequestNotFoundException(ApiResponse response) {
        super(response);
    }
}
