/*
 * Receives Bici callbacks from another process as a binder stub and reposts each one as a Message
 * on a shared main-thread Handler. The handler unpacks the message and calls the matching
 * BiciNotifier method. Integers travel in arg1 and arg2, and payloads go in a Bundle under the key
 * "data". The listener itself rides in obj, so one static handler serves every instance. State
 * changes arrive as bytes and are rebuilt into a Device before posting.
 */
package im.xingzhe.devices.ble.bici;

import im.xingzhe.lib.devices.bici.IRemoteBiciListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import im.xingzhe.devices.base.Device;
import im.xingzhe.devices.base.DeviceContext;

class RemoteBiciListener extends IRemoteBiciListener.Stub {
    /**
     * Message codes 1 to 5; they must stay distinct because handleMessage switches on them.
     */
    private static final int PACKET = 1;
    private static final int CMD_STATUS = PACKET + 1;
    private static final int PROGRESS_UPGRESS = CMD_STATUS + 1;
    private static final int STATE_CHANGED = PROGRESS_UPGRESS + 1;
    private static final int GET_FILE = STATE_CHANGED + 1;

    // Delivers remote callbacks to the notifier on the main thread
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper()){

        public void handleMessage(Message msg) {
            // obj is always a RemoteBiciListener, because MAIN_HANDLER is private and only this
            // class posts to it.
            RemoteBiciListener listener = (RemoteBiciListener)msg.obj;
            BiciNotifier notifier = listener.mNotifier;
            Bundle d = msg.getData();

            switch (msg.what){
                case PACKET:
                    notifier.notifyPackage(msg.arg1, d.getByteArray("data"));
                    break;
                case STATE_CHANGED:
                    // For state changes, arg1 carries the new state and arg2 the error.
                    notifier.notifyStateChanged((Device) d.getParcelable("data"), msg.arg1, msg.arg2);
                    break;
                case CMD_STATUS:
                    notifier.notifyCmdStatus(msg.arg1, msg.arg2);
                    break;
                case PROGRESS_UPGRESS:
                    notifier.notifyProgressUpdate(msg.arg1, msg.arg2);
                    break;
                case GET_FILE:
                    notifier.notifyGetFile(d.getString("data"));
                    break;
                default:
                    break;
            }
        }
    };

    private BiciNotifier mNotifier;

    public RemoteBiciListener(BiciNotifier notifier) {
        mNotifier = notifier;
    }

    @Override
    public void onPackage(int cmdId, byte[] data) throws RemoteException {
        // For packets, arg1 carries cmdId and arg2 is unused (0); the byte payload goes in the
        // Bundle.
        Message msg = MAIN_HANDLER.obtainMessage(PACKET, cmdId, 0, this);

        Bundle d = new Bundle();
        d.putByteArray("data", data);
        msg.setData(d);

        MAIN_HANDLER.sendMessage(msg);
    }

    @Override
    public void onCmdStatus(int cmdId, int cmdStatus) throws RemoteException {
        Message msg = MAIN_HANDLER.obtainMessage(CMD_STATUS, cmdId, cmdStatus, this);
        MAIN_HANDLER.sendMessage(msg);
    }

    @Override
    public void onProgressUpdate(int cmdId, int percent) throws RemoteException {
        Message msg = MAIN_HANDLER.obtainMessage(PROGRESS_UPGRESS, cmdId, percent, this);
        MAIN_HANDLER.sendMessage(msg);
    }

    @Override
    public void onStateChanged(byte[] deviceData, int newsState, int error) throws RemoteException {
        // Deserialisation runs on the binder thread before posting. The Device travels as a
        // Parcelable in the Bundle and is cast back in handleMessage.
        Device device = DeviceContext.createDeviceFromByteArray(deviceData);
        Message msg = MAIN_HANDLER.obtainMessage(STATE_CHANGED, newsState, error, this);
        Bundle d = new Bundle();
        d.putParcelable("data", device);
        msg.setData(d);
        MAIN_HANDLER.sendMessage(msg);
    }

    @Override
    public void onGetFile(String filePath) throws RemoteException {
        // The two-argument obtainMessage leaves arg1 and arg2 at 0; only the path in the Bundle
        // matters.
        Message msg = MAIN_HANDLER.obtainMessage(GET_FILE, this);

        Bundle d = new Bundle();
        d.putString("data", filePath);
        msg.setData(d);

        MAIN_HANDLER.sendMessage(msg);
    }
}
