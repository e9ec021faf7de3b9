package com.obnetia.watch.sdk;

/** ObnetiaKitHandle.sendData before the app's link id was registered with the watch. */
public class UnregisterUuidException extends Exception {
    public UnregisterUuidException(String message) {
        super(message);
    }
}
