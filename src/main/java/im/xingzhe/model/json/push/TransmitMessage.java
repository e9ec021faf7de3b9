/*
 * Push message whose type, title, content and extra payload are fixed at construction. msgId is
 * the only mutable field and stays null until setMsgId is called, so callers must check it before
 * unboxing.
 */
package im.xingzhe.model.json.push;

public class TransmitMessage {

    private int type;
    private String title;
    private String content;
    private AbsTransmitMessageExtra extra;

    private Long msgId;

    public TransmitMessage(
            int type, String title, String content, AbsTransmitMessageExtra extra) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public AbsTransmitMessageExtra getExtra() {
        return extra;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }
}
