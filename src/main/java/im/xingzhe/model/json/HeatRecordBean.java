/*
 * fastjson bean for one heat record per user and date; user_id and not_received_heat map by
 * annotation, while heat and date use their own names.
 */
package im.xingzhe.model.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class HeatRecordBean implements Serializable {
    @JSONField(name = "user_id")
    private long userId;
    private int heat;
    /**
     * date is kept as the raw string from JSON; nothing here parses it.
     */
    private String date;
    @JSONField(name = "not_received_heat")
    private int notReceivedHeat;

    public String getDate() {
        return date;
    }

    public int getHeat() {
        return heat;
    }

    public int getNotReceivedHeat() {
        return notReceivedHeat;
    }

    public long getUserId() {
        return userId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public void setNotReceivedHeat(int notReceivedHeat) {
        this.notReceivedHeat = notReceivedHeat;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
