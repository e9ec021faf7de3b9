package im.xingzhe.util.ui;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its target only weakly, so queued messages do not keep the target alive;
 * messages arriving after it is collected are dropped. Binds to the constructing thread's Looper.
 */
public abstract class BaseUIHandler<T> extends Handler {

    private WeakReference<T> uiTarget;

    public BaseUIHandler(T uiObj) {
        uiTarget = new WeakReference<>(uiObj);
    }

    @Nullable
    public T getTarget() {
        return uiTarget.get();
    }

    /**
     * Forwards the message to {@link #handleMessage(Message, Object)} only while
     * the weakly referenced target is still alive.
     * @param msg
     */
    @Override
    public final void handleMessage(Message msg) {
        T target = getTarget();
        if(target != null){
            handleMessage(msg,target);
        }
    }

    public abstract void handleMessage(Message msg, T target);
}
