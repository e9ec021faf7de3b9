/*
 * Event holding a total unread message count; unlike the discovery count event, this count can be
 * replaced after construction through its setter.
 */
package im.xingzhe.model.event;

public class UnreadTotalMessageEvent {
    
    private int msgCount = 0;
    
    public UnreadTotalMessageEvent(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setMsgCount(int newCount) {
        this.msgCount = newCount;
    }

    public int getMsgCount() {
        return msgCount;
    }
}
