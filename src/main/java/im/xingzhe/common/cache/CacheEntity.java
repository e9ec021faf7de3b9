package im.xingzhe.common.cache;

import com.orm.SugarRecord;

/**
 * One cached server answer: its CacheType value, an optional sub type (a club, a route ...),
 * the content as text, and the update and expiry times in seconds (CacheManager).
 */
public class CacheEntity extends SugarRecord {

    private int type;
    private long subType;
    private String content;
    private long updateTime;
    private long expire;

    public void setType(int type) {
        this.type = type;
    }

    public void setSubType(long subType) {
        this.subType = subType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
