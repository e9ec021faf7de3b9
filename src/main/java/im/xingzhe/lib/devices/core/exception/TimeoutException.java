/*
 * A checked exception with no extra fields. Each constructor hands its message and cause to
 * Exception unchanged.
 */
package im.xingzhe.lib.devices.core.exception;

/**
 * 超时异常
 */

public class TimeoutException extends Exception {

    public TimeoutException() {
        super();
    }

    public TimeoutException(String detailMessage) {
        super(detailMessage);
    }

    public TimeoutException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TimeoutException(Throwable throwable) {
        super(throwable);
    }
}
