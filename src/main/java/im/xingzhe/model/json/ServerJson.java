package im.xingzhe.model.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The server's answer in the {result, error_message, data} form (result 1 is success), with the
 * payload kept as JSON text, which getData(Class) reads as a list.
 */
public class ServerJson {

    private int result;
    private int code;
    private String data;

    public ServerJson() {
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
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
    public <T> List<T> getData(Class<T> clazz) {
        if (data == null) {
            return null;
        }
        return JSON.parseArray(data, clazz);
    }
}
