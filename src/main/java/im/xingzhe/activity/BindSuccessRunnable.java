/*
 * Carries a ThirdPartyBindCallback onto the UI thread, where run applies its binding type and
 * request JSON to the activity.
 */
package im.xingzhe.activity;

class BindSuccessRunnable implements Runnable {

    final ThirdPartyBindCallback callback;

    BindSuccessRunnable(ThirdPartyBindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.profileActivity.applyThirdPartyBinding(callback.bindType, callback.bindJson);
    }
}
