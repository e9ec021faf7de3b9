package im.xingzhe.net.exception;

import im.xingzhe.net.core.ApiResponse;

/**
 * The app server answered 400 Bad Request.
 */
public class BadRequestException extends ApiException {

    public BadRequestException(ApiResponse response) {
        super(response);
    }
}
