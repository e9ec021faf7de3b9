package im.xingzhe.manager.provider;

import annotations2.NotNull2;

/**
 * isUsable answers through a callback, so the result may arrive after the call returns.
 */
public interface LocationProvider {

    void init();

    boolean isInitialized();

    void isUsable(@NotNull2 ResultCallback callback);

    void activate();

    boolean isWorking();

    void terminate();

    void destroy();
}
