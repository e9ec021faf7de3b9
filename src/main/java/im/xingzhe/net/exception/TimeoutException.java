package im.xingzhe.net.exception;

import im.xingzhe.net.core.ApiResponse;

/**
 * The app server answered 408 Request Timeout.
 */
public class TimeoutException extends ApiException {

    public TimeoutException(ApiResponse response) {
        super(response);
    }
}
