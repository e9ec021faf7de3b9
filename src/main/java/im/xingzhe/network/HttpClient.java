package im.xingzhe.network;

import com.squareup.okhttp.Callback;

/**
 * The smart bike's requests as the older bike screen calls them, with an OkHttp 2 callback. They
 * are BiciHttpClient's, sent on its client.
 */
public class HttpClient {

    private HttpClient() {
    }

    /**
     * The bound bike's state (charging, lock ...): BiciHttpClient.getBiciInfo, the "protect"
     * command of control/bc with the given strategy, whose reply carries the state.
     */
    public static void fetchBiciInfo(Callback callback, int strategy) {
        BiciHttpClient.getBiciInfo(CouponApi.bridge(callback), strategy);
    }
}
