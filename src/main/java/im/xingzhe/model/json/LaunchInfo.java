/*
 * Plain serializable holder for launch page settings. The JSONObject constructor fills all four
 * fields through the setters, reading the keys isPlay, expireTime, version and url. The empty
 * constructor leaves Java defaults for callers that use the setters one by one.
 */
package im.xingzhe.model.json;

import im.xingzhe.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class LaunchInfo implements Serializable {
    private boolean isPlay;//是否打开启动页（H5）
    private long expireTime;//启动页到期时间
    private int version;//启动页版本号
    private String url;//启动页链接地址

    public LaunchInfo() {}

    public LaunchInfo(JSONObject node) {
        // isPlay arrives as an integer, and only exactly 1 gives true, so 0, 2 or -1 all give
        // false.
        setIsPlay(JsonUtil.getIntegerValue("isPlay", node) == 1);
        setExpireTime(JsonUtil.getLongValue("expireTime", node));
        setVersion(JsonUtil.getIntegerValue("version", node));
        setUrl(JsonUtil.getStringValue("url", node));
    }

    public boolean getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
