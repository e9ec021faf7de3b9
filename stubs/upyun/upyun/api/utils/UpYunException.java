// Stand-in for the UpYun upload SDK: the UpYun cloud can not be reached here, so every upload fails with this; an upload error.
package upyun.api.utils;

public class UpYunException extends Exception {
    public final int code;

    public UpYunException(int code, String message) {
        super(message);
        this.code = code;
    }
}
