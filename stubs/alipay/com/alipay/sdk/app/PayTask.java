// Stand-in for the Alipay SDK: payments go through Alipay's servers, which can't be reached here, so
// every payment answers unpaid: resultStatus 6002 (network error), and no order is paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String NETWORK_ERROR = "6002";

    public PayTask(Activity activity) {
    }

    /** Pays an order; blocks until the payment ends, so it is called off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", NETWORK_ERROR);
        result.put("result", "");
        result.put("memo", "the payment server can't be reached");
        return result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + NETWORK_ERROR + "};memo={the payment server can't be reached};result={}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
