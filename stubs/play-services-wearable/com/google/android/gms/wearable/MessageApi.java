// Stand-in for Google Play services (Wearable API): Play services is not on this device, so sends messages to a watch; with no connection none is sent.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface MessageApi {
    PendingResult sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);
}
