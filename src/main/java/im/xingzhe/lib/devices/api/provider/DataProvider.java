/*
 * A register and unregister pair for a listener type T that each sensor provider fixes.
 */
package im.xingzhe.lib.devices.api.provider;

/**
 * 数据监听提供
 */
public interface DataProvider<T> {

    void registerDataListener(T dataListener);

    void unregisterDataListener(T dataListener);
}
