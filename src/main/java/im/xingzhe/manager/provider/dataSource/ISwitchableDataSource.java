/*
 * Extends IDataSource with a priority and an asynchronous validity check whose answer arrives
 * through a ValidListener.
 */
package im.xingzhe.manager.provider.dataSource;

import org.jetbrains.annotations.NotNull;

/**
 * 可随时切换的 DataSource
 */
public interface ISwitchableDataSource extends IDataSource {

    /**
     * 获取优先级
     * @return 优先级
     */
    int getPriority();

    void iValid(@NotNull ValidListener validListener);
}
