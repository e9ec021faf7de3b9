package im.xingzhe.manager.provider.dataSource;

import annotations2.NotNull2;

/**
 * Provider 数据提供者
 */
public interface IDataSource extends IReleasable {

    void start();

    void stop();

    boolean isWorking();

    /**
     * Per the annotations, both the given record and the returned one are non-null.
     */
    @NotNull2
    RecordData flushSource(@NotNull2 final RecordData recordData);
}
