package im.xingzhe.activity.web.apppay;

import annotations2.NotNull2;

/**
 * Receives app-pay bridge events as JSON strings. Payloads must be non-null.
 */
public interface AppPayBridgeDispatcher {
    boolean dispatchAppResume(@NotNull2 String payloadJson);

    boolean dispatchPayResult(@NotNull2 String payloadJson);
}
