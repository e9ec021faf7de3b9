// Stand-in for Google Play services (Wearable API): Play services is not on this device, so the result of a call, always a failure here.
package com.google.android.gms.common.api;

public class PendingResult {
    private final boolean success;

    public PendingResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
