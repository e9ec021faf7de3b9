package com.obnetia.watch.sdk;

/**
 * The watch app's states and answers as ObnetiaKitHandle reads them: the connection state its
 * provider gives (by name), and the error code of a sent message's ACK ("ack_ec", by name).
 */
public class Constants {

    public enum CONN_STATE {
        CS_NO_INSTALL,
        CS_DISCONNECTED,
        CS_CONNECTING,
        CS_CONNECTED
    }

    public enum CODE_SEND_ACK {
        ACK_SUCCESS,
        ACK_FAILED,
        ACK_TIMEOUT
    }
}
