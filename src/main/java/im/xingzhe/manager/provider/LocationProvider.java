/*
 * Declares a location provider's lifecycle: initialize, check usability asynchronously through a
 * ResultCallback, activate, terminate and destroy.
 */
package im.xingzhe.manager.provider;

import org.jetbrains.annotations.NotNull;

public interface LocationProvider {

    void init();

    boolean isInitialized();

    void isUsable(@NotNull ResultCallback callback);

    void activate();

    boolean isWorking();

    void terminate();

    void destroy();
}
