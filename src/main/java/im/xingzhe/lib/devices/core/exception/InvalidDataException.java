/*
 * Checked exception for data that cannot be used; its four constructors mirror Exception's, taking
 * a message, a cause, both or neither.
 */
package im.xingzhe.lib.devices.core.exception;

/**
 * 数据无效
 */
public class InvalidDataException extends Exception {

    public InvalidDataException() {
        super();
    }

    public InvalidDataException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidDataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InvalidDataException(Throwable throwable) {
        super(throwable);
    }
}
