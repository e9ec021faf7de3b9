/*
 * Declares two calls that each take a JSON payload string and return a boolean result.
 */
package im.xingzhe.activity.web.apppay;

import org.jetbrains.annotations.NotNull;

public interface AppPayBridgeDispatcher {
    boolean dispatchAppResume(@NotNull String payloadJson);

    boolean dispatchPayResult(@NotNull String payloadJson);
}
