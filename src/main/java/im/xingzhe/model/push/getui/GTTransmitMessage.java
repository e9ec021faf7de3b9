package im.xingzhe.model.push.getui;

import im.xingzhe.model.push.TransmitMessage;
import im.xingzhe.model.push.TransmitMessageExtra;

/**
 * A transmission message of the push service: type, title, text and extra as the push payload
 * gives them (GTPushPresenter reads them), and the id it is stored under.
 */
public class GTTransmitMessage implements TransmitMessage {

    private final int type;
    private final String title;
    private final String content;
    private final TransmitMessageExtra extra;
    private Long id;

    public GTTransmitMessage(int type, String title, String content, TransmitMessageExtra extra) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.extra = extra;
    }

    @Override
    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public TransmitMessageExtra getExtra() {
        return extra;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }
}
