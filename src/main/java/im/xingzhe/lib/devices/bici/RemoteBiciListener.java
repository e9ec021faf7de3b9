/*
 * Receives controller events from the service over binder and replays them on the main thread
 * through the notifier given at construction. Each callback packs its arguments into a Message for
 * one shared main-looper Handler. Small ints go in arg1 and arg2, larger payloads go in a Bundle
 * under key data, and the listener itself goes in obj so the handler can reach its notifier.
 * Messages are handled in the order they were sent.
 */
package im.xingzhe.lib.devices.bici;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;

class RemoteBiciListener extends IRemoteBiciListener.Stub {

    private BiciNotifier mNotifier;

    public RemoteBiciListener(BiciNotifier notifier) {
        this.mNotifier = notifier;
    }

    /**
     * Message what codes; handleMessage acts only on these five and ignores any other code.
     */
    private static final int PACKET = 0x01;
    private static final int CMD_STATUS = 0x02;
    private static final int PROGRESS_UPGRESS = 0x03;
    private static final int STATE_CHANGED = 0x04;
    private static final int GET_FILE = 0x05;

    /**
     * Static, so every instance shares one handler; binder callbacks run on binder threads, and
     * posting here moves notification onto the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // obj always holds the RemoteBiciListener that posted the message, which tells the
            // shared handler which notifier to use.
            RemoteBiciListener listener = (RemoteBiciListener)msg.obj;
            BiciNotifier notifier = listener.mNotifier;
            Bundle data = msg.getData();
            switch (msg.what) {
                case PACKET:
                    notifier.notifyPackage(msg.arg1, data.getByteArray("data"));
                    break;
                case CMD_STATUS:
                    notifier.notifyCmdStatus(msg.arg1, msg.arg2);
                    break;
                case PROGRESS_UPGRESS:
                    notifier.notifyProgressUpdate(msg.arg1, msg.arg2);
                    break;
                case STATE_CHANGED:
                    notifier.notifyStateChanged((SmartDevice) data.getParcelable("data"), msg.arg1, msg.arg2);
                    break;
                case GET_FILE:
                    notifier.notifyGetFile(data.getString("data"));
                    break;
            }
        }
    };

    @Override
    public void onCmdStatus(int cmd, int status) throws RemoteException {
        MAIN_HANDLER.sendMessage(MAIN_HANDLER.obtainMessage(CMD_STATUS, cmd, status, this));
    }

    @Override
    public void onGetFile(String data) throws RemoteException {
        Message msg = MAIN_HANDLER.obtainMessage(GET_FILE, this);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        msg.setData(bundle);
        MAIN_HANDLER.sendMessage(msg);
    }

    @Override
    public void onPackage(int packageIndex, byte[] data) throws RemoteException {
        // arg2 is unused for packets and set to 0.
        Message msg = MAIN_HANDLER.obtainMessage(PACKET, packageIndex, 0, this);
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        msg.setData(bundle);
        MAIN_HANDLER.sendMessage(msg);
    }

    @Override
    public void onProgressUpdate(int totalPackage, int currentPackage) throws RemoteException {
        MAIN_HANDLER.sendMessage(MAIN_HANDLER.obtainMessage(PROGRESS_UPGRESS, totalPackage, currentPackage, this));
    }

    @Override
    public void onStateChanged(byte[] device, int targetState, int why) throws RemoteException {
        // Rebuilt on the binder thread so the handler receives a SmartDevice, stored in the Bundle
        // as a Parcelable.
        SmartDevice smartDevice = DeviceHelper.createDeviceFromByteArray(device);
        Message msg = MAIN_HANDLER.obtainMessage(STATE_CHANGED, targetState, why, this);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", smartDevice);
        msg.setData(bundle);
        MAIN_HANDLER.sendMessage(msg);
    }
}
