package im.xingzhe.manager.provider.dataSource;

import annotations2.NotNull2;

public interface ValidListener {

    /**
     * The source is passed back, so one listener can serve several sources.
     */
    void result(@NotNull2 final ISwitchableDataSource iSwitchableDataSource,
                final boolean valid);
}
