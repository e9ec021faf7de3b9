package im.xingzhe.model.data;

/**
 * The code and message of a server reply (0 is success).
 */
public class ResponseData {

    private int code;
    private String msg;

    public ResponseData() {
    }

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

}
