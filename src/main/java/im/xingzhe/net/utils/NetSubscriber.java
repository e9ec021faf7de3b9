/*
 * Base subscriber whose error handling only logs the throwable; subclasses still supply onNext and
 * onCompleted.
 */
package im.xingzhe.net.utils;

import android.util.Log;

import rx.Subscriber;

/**
 * 网络订阅者
 */
public abstract class NetSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "NetSubscriber";

    @Override
    public void onError(Throwable e) {
        try {
            Log.e(TAG, "Network error: " + e.getMessage(), e);
        } catch (Throwable e1) {
            Log.e(TAG, "Exception while handling error: " + e1.getMessage());
        }
    }
}
