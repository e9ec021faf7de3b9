package im.xingzhe.util;

import java.util.Map;

/**
 * The result map of the payment SDK; its resultStatus is "9000" when paid, "8000" while being
 * confirmed, anything else when it failed.
 */
public class PayResultParser {

    private String resultStatus;

    public PayResultParser(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
