package im.xingzhe.model.push;

/**
 * A push (transmission) message: its type, its extra and, once stored, its id.
 */
public interface TransmitMessage {

    int getType();

    TransmitMessageExtra getExtra();

    Long getId();

    void setId(Long id);
}
