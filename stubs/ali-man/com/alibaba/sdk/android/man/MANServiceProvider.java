// Stand-in for Alibaba's mobile analytics SDK (MAN): the entry point to its service. The analytics server is not rebuilt here.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService service = new MANService();

    public static MANService getService() {
        return service;
    }
}
