/*
 * Event holding an unread discovery message count; the count is fixed at construction and has no
 * setter.
 */
package im.xingzhe.model.event;

public class UnreadDiscoveryInfoEvent {
    
    private int msgCount = 0;
    public UnreadDiscoveryInfoEvent(int msgCount) {
        this.msgCount = msgCount;
    }
    
    public int getMsgCount() {
        return msgCount;
    }
}
