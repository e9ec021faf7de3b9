// Stand-in for the Getui push SDK: the push client. The push server can't be reached here, so no client id is given and
// no message comes; it keeps its settings and whether push is on.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean initialised;
    private boolean pushOn = true;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
    }

    public void initialize(Context context) {
        initialised = true;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    /** The id that the push server gives the device: none here. */
    public String getClientid(Context context) {
        return null;
    }

    public void setScenePush(Context context, boolean enable) {
    }

    public void setIndividuationPush(Context context, boolean enable) {
    }

    public void setEmergencyPush(Context context, boolean enable) {
    }

    public void setLinkMerge(Context context, boolean enable) {
    }

    public void setImeiEnable(Context context, boolean enable) {
    }

    public void setImsiEnable(Context context, boolean enable) {
    }

    public void setMacEnable(Context context, boolean enable) {
    }

    public void setIccIdEnable(Context context, boolean enable) {
    }

    public void setSerialNumberEnable(Context context, boolean enable) {
    }

    public void setCellInfoEnable(Context context, boolean enable) {
    }

    public void setIpEnable(Context context, boolean enable) {
    }

    public void setAdvertisingIdEnable(Context context, boolean enable) {
    }
}
