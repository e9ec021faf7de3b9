package com.obnetia.watch.sdk;

/** ObnetiaKitHandle.sendData while the watch is not connected: names the state it found. */
public class ConnStateException extends Exception {
    public ConnStateException(Constants.CONN_STATE state) {
        super("watch not connected: " + state);
    }
}
