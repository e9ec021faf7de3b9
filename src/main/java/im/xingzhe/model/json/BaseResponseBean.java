package im.xingzhe.model.json;

/**
 * The server's {code, msg, data} reply, for replies that are parsed into a bean of their own
 * (the bean extends this with itself as T).
 */
public class BaseResponseBean<T> {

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
