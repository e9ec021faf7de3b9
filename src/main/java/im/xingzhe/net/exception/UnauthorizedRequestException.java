package im.xingzhe.net.exception;

import im.xingzhe.net.core.ApiResponse;

/**
 * The app server answered 401 Unauthorized or 403 Forbidden.
 */
public class UnauthorizedRequestException extends ApiException {

    public UnauthorizedRequestException(ApiResponse response) {
        super(response);
    }
}
