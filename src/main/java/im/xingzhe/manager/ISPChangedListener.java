/*
 * Callback receiving a changed preference key together with its new value, typed as Object.
 */
package im.xingzhe.manager;

/**
 * sp发生改变的监听器
 */
public interface ISPChangedListener {
    void onParamChanged(String key, Object newValue);
}
