/*
 * Declares saving a TransmitMessage, which returns a long, and finding one by an int sendTime.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.push.TransmitMessage;

public interface PushModel {
    long saveTransmitMessage(TransmitMessage message);

    TransmitMessage findTransmitMessage(int sendTime);
}
