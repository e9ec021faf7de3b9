// Stand-in for Google Play services (Wearable API): Play services is not on this device, so the Wearable API and its message API.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Wearable {
    public static final Api API = new Api("Wearable.API");

    public static final MessageApi MessageApi = new MessageApi() {
        @Override
        public PendingResult sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            return new PendingResult(client != null && client.isConnected());
        }
    };
}
