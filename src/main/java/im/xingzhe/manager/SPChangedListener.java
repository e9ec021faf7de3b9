/*
 * Callback that takes a preference name and its new value as an Object.
 */
package im.xingzhe.manager;

public interface SPChangedListener {

    void onParamChanged(String paramName, Object newVal);
}
