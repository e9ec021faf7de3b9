/*
 * Reports one boolean outcome, as LocationProvider.isUsable does through this callback.
 */
package im.xingzhe.manager.provider;

public interface ResultCallback {

    void onResult(boolean success);
}
