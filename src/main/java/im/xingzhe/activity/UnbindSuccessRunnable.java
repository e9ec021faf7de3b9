/*
 * Applies an unbind confirmed by ThirdPartyUnbindCallback, calling applyUnbindUi with its type on
 * the UI thread.
 */
package im.xingzhe.activity;

class UnbindSuccessRunnable implements Runnable {

    final ThirdPartyUnbindCallback callback;

    UnbindSuccessRunnable(ThirdPartyUnbindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.profileActivity.applyUnbindUi(callback.unbindType);
    }
}
