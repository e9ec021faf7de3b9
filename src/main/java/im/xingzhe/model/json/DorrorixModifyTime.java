package im.xingzhe.model.json;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * When a route (dorrorix) was last changed on the server: its server id and the time.
 */
public class DorrorixModifyTime {

    private long id;
    @JSONField(name = "modify_time")
    private long modifyTime;

    public DorrorixModifyTime() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

}
