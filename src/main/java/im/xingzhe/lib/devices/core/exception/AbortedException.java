/*
 * A checked exception with no state of its own. Each constructor passes straight to Exception, so
 * throwing methods must declare it.
 */
package im.xingzhe.lib.devices.core.exception;

/**
 * 操作被停止
 */

public class AbortedException extends Exception {

    public AbortedException() {
        super();
    }

    public AbortedException(String detailMessage) {
        super(detailMessage);
    }

    public AbortedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AbortedException(Throwable throwable) {
        super(throwable);
    }
}
