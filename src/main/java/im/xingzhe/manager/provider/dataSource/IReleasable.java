/*
 * Declares a single release method for objects that must free their resources.
 */
package im.xingzhe.manager.provider.dataSource;

/**
 * 可回收对象
 */
public interface IReleasable {

    void release();
}
