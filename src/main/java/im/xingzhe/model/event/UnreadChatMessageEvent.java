/*
 * Carries a count that setMsgCount replaces outright rather than adding to.
 */
package im.xingzhe.model.event;

/**
 * 未读私信消息数量修改event
 */
public class UnreadChatMessageEvent {
    private int msgCount;

    public UnreadChatMessageEvent(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int newCount) {
        this.msgCount = newCount;
    }
}
