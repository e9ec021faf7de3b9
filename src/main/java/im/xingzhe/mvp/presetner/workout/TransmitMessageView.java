/*
 * Single callback that receives a message string.
 */
package im.xingzhe.mvp.presetner.workout;

/**
 * 接受传输信息的view
 */
public interface TransmitMessageView {

    void handleTransmitMessage(String message);

}
