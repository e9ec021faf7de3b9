/*
 * A stateless singleton holding one rule: a WeChat success callback is handled only when it has
 * not already been consumed.
 */
package im.xingzhe.activity.web.apppay;

import org.jetbrains.annotations.NotNull;

public final class AppPayLegacyCallbackPolicy {
    @NotNull
    public static final AppPayLegacyCallbackPolicy INSTANCE = new AppPayLegacyCallbackPolicy();

    private AppPayLegacyCallbackPolicy() {
    }

    public final boolean shouldHandleWechatSuccess(boolean callbackConsumed) {
        return !callbackConsumed;
    }
}
