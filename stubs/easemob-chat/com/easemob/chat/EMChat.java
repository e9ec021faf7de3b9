// Stand-in for the Easemob chat SDK: the SDK's start-up.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private boolean inited;
    private boolean debug;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only sets the flag. Unlike the Easemob SDK's init, nothing here starts a connection or
        // loads stored data.
        inited = true;
    }

    public void setAppInited() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isLoggedIn();
    }
}
