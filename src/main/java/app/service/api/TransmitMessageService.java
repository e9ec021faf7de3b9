package app.service.api;

import im.xingzhe.model.push.TransmitMessage;

/**
 * 消息推送服务
 */
public interface TransmitMessageService {

    /**
     * 保存消息
     */
    long saveTransmitMessage(TransmitMessage transmitMessage);

    /**
     * 通过ID查询消息
     */
    TransmitMessage findTransmitMessage(int id);

}
