/*
 * Preference store that also lets change listeners register and unregister, each call returning a
 * boolean.
 */
package im.xingzhe.manager;

public interface SPManager extends PreferenceStore {

    boolean registerSPChangedListener(SPChangedListener listener);

    boolean unregisterSPChangedListener(SPChangedListener listener);

}
