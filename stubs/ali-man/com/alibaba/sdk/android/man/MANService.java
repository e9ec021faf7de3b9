// Stand-in for Alibaba's mobile analytics SDK (MAN): the service that hands out its analytics client.
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
