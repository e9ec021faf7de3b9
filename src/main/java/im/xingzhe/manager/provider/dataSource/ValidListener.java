/*
 * Receives the validity answer for a switchable data source, passing back the source that was
 * checked.
 */
package im.xingzhe.manager.provider.dataSource;

import org.jetbrains.annotations.NotNull;

public interface ValidListener {

    void result(@NotNull final ISwitchableDataSource iSwitchableDataSource,
                final boolean valid);
}
