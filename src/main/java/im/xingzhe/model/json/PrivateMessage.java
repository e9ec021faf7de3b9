/*
 * Represents a private message between two users. It is built from an org.json object returned by
 * the server and kept Serializable. The JSON constructor reads each key through JsonValueUtils and
 * passes every value through the public setters, so the date conversion in setCreateTime runs both
 * during parsing and on direct calls. The sender and the receiver are each wrapped in a ServerUser
 * built from their own nested object.
 */
package im.xingzhe.model.json;

import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.DateTimeUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class PrivateMessage implements Serializable
{
    /**
     * Fixing the version ID keeps earlier serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private int serverId;

    private String content;

    private Date createTime;

    private boolean read;

    private boolean hidden;

    private ServerUser receiver;

    private ServerUser sender;

    public PrivateMessage()
    {
    }

    public String getContent()
    {
        return content;
    }

    public Date getCreateTime()
    {
        return createTime;
    }

    public ServerUser getReceiver()
    {
        return receiver;
    }

    public ServerUser getSender()
    {
        return sender;
    }

    public int getServerId()
    {
        return serverId;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public boolean isRead()
    {
        return read;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * Takes the server's text timestamp, not a Date: DateTimeUtil.parse, called with the argument
     * 3, returns the long from which the Date is built.
     */
    public void setCreateTime(String createTime)
    {
        this.createTime = new Date(DateTimeUtil.parse(createTime,
                3));
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }

    public void setReceiver(ServerUser targetUser)
    {
        this.receiver = targetUser;
    }

    public void setSender(ServerUser sender)
    {
        this.sender = sender;
    }

    public void setServerId(int serverId)
    {
        this.serverId = serverId;
    }

    public PrivateMessage(JSONObject node)
    {
        // Reads the keys id, content, create_time, read, hidden, sender and receiver; create_time
        // goes through the string-parsing setter.
        this.setServerId(JsonValueUtils.getIntegerValue("id", node));
        this.setContent(JsonValueUtils.getStringValue("content", node));
        this.setCreateTime(JsonValueUtils.getStringValue("create_time", node));
        this.setRead(JsonValueUtils.getBooleanValue("read", node));
        this.setHidden(JsonValueUtils.getBooleanValue("hidden", node));
        this.setSender(new ServerUser(JsonValueUtils.getObjectValue("sender",
                node)));
        this.setReceiver(new ServerUser(JsonValueUtils.getObjectValue(
                "receiver", node)));
    }
}
