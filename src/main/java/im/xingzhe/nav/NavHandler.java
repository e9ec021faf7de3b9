/*
 * Handler on a given Looper that holds its NavEngine only through a weak reference, so queued
 * messages do not keep the engine reachable; a message arriving after the engine is collected
 * returns early.
 */
package im.xingzhe.nav;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class NavHandler extends Handler {

    static final int MSG_NEW_POINT = 1;

    private WeakReference<NavEngine> reference;

    public NavHandler(Looper looper, NavEngine engine) {
        super(looper);
        reference = new WeakReference<>(engine);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        NavEngine engine = reference.get();
        if (engine == null) {
            return;
        }
        switch (msg.what) {

        }
    }
}
