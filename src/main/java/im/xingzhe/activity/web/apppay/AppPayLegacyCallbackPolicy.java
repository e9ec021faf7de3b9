package im.xingzhe.activity.web.apppay;

import annotations2.NotNull2;

public final class AppPayLegacyCallbackPolicy {
    @NotNull2
    public static final AppPayLegacyCallbackPolicy INSTANCE = new AppPayLegacyCallbackPolicy();

    private AppPayLegacyCallbackPolicy() {
    }

    /**
     * A WeChat success is handled only when no callback has already consumed it, so it is not
     * handled twice.
     */
    public final boolean shouldHandleWechatSuccess(boolean callbackConsumed) {
        return !callbackConsumed;
    }
}
