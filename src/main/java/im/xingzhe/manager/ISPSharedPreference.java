/*
 * Extends PreferenceStore with adding and removing listeners that are told of changed keys.
 */
package im.xingzhe.manager;

/**
 * 需要监听sp发生改变的封装接口
 */
public interface ISPSharedPreference extends PreferenceStore {

    boolean registerSPChangedListener(ISPChangedListener listener);

    boolean unregisterSPChangedListener(ISPChangedListener listener);
}
