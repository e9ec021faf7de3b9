/*
 * Supplies the current channel's id and name as strings.
 */
package channel.endpoint;

/**
 * 获取渠道信息
 */
public interface ChannelInfo {
    public String getCurrentChannelId();
    public String getCurrentChannelName();
}
