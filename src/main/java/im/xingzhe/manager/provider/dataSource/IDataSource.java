/*
 * Declares a releasable data source that can be started and stopped, and whose flushSource turns a
 * RecordData into a non-null RecordData.
 */
package im.xingzhe.manager.provider.dataSource;

import org.jetbrains.annotations.NotNull;

/**
 * Provider 数据提供者
 */
public interface IDataSource extends IReleasable {

    void start();

    void stop();

    boolean isWorking();

    @NotNull
    RecordData flushSource(@NotNull final RecordData recordData);
}
