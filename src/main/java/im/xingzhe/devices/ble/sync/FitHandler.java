/*
 * Runs FitManager's write and decode work on the looper it was built with, one message at a time.
 */
package im.xingzhe.devices.ble.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FitHandler extends Handler {
    FitManager fitManager;

    public FitHandler() {
    }

    public FitHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // release() clears fitManager, so any messages still queued at that point are dropped.
        if (fitManager == null) {
            return;
        }
        switch (msg.what) {
            case FitManager.OP_WRITE_FILE:
                fitManager._write((FitTrans) msg.obj);
                break;
            case FitManager.OP_DECODE_FIT:
                fitManager._decode((FitTrans) msg.obj);
                break;
        }
    }
}
