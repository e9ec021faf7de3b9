// Stand-in for Alibaba's mobile analytics SDK (MAN): the analytics client. It keeps the account that events would be
// reported under; nothing is sent (the analytics server is not rebuilt here).
package com.alibaba.sdk.android.man;

public class MANAnalytics {
    private String userNick;
    private String userId;

    public void updateUserAccount(String userNick, String userId) {
        this.userNick = userNick;
        this.userId = userId;
    }

}
