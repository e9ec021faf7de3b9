package im.xingzhe.model.json;

import com.alibaba.fastjson.annotation.JSONField;

import im.xingzhe.util.JsonValueUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A channel (plate) of the topic forum: its server id and name.
 */
public class Channel implements Serializable {

    @JSONField(name = "id")
    private long serverId;
    private String name;

    public Channel() {
    }

    public Channel(JSONObject node) {
        this.serverId = JsonValueUtils.getLongValue("id", node);
        this.name = JsonValueUtils.getStringValue("name", node);
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
