/*
 * Builds the parsed payment result from the SDK's raw map.
 */
package im.xingzhe.util;

import java.util.Map;

/**
 * Another name of PayResultParser.
 */
public class PayResult extends PayResultParser {

    public PayResult(Map<String, String> rawResult) {
        super(rawResult);
    }
}
