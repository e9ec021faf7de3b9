package im.xingzhe.model.json;

import com.alibaba.fastjson.JSON;

import java.util.List;
/**
 * The server's answer in the {code, msg, data} form: code 0 is success; data holds the payload as
 * JSON text, which getData(Class) reads as a list.
 */
public class ServerCodeJson<T> {

    private int code;
    private String msg;
    private String data;

    public ServerCodeJson() {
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The data as a list of the given type; null without data.
     */
    public List<T> getData(Class<T> clazz) {
        if (data == null) {
            return null;
        }
        return JSON.parseArray(data, clazz);
    }
}
