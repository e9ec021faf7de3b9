package im.xingzhe.net.retrofit;

/**
 * The app server's reply in its {code, msg, data} form, as the Retrofit services declare it:
 * code 0 is success, msg the server's message, data the payload.
 */
public class GenericResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Code 0 (or 200) is success.
     */
    public boolean isSuccess() {
        return code == 0 || code == 200;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
