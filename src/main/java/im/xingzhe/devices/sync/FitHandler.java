/*
 * Runs FitManager jobs on the looper it is built with. handleMessage sends OP_WRITE_FILE to _write
 * and OP_DECODE_FIT to _decode, casting msg.obj to FitTrans.
 */
package im.xingzhe.devices.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import im.xingzhe.lib.devices.sync.FitTrans;

class FitHandler extends Handler {

    /**
     * Set by FitManager.init and cleared by release. While it is null, incoming messages are
     * ignored.
     */
    FitManager fitManager;

    public FitHandler() {
        super();
    }

    public FitHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (fitManager != null) {
            switch (msg.what) {
                case FitManager.OP_WRITE_FILE:
                    fitManager._write((FitTrans) msg.obj);
                    break;
                case FitManager.OP_DECODE_FIT:
                    fitManager._decode((FitTrans) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
