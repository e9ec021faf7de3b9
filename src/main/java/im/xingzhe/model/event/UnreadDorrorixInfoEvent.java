/*
 * Carries a single count fixed at construction, with no setter.
 */
package im.xingzhe.model.event;

/**
 * 路书通知数量event
 */
public class UnreadDorrorixInfoEvent {
    private int msgCount;

    public UnreadDorrorixInfoEvent(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getMsgCount() {
        return msgCount;
    }
}
