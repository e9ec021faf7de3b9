/*
 * Process-wide holder through which IncomingCallExtension registers itself and
 * IncomingCallReceiver fetches it. The instance is created on the first getInstance call, and the
 * extension stays null until setExtension runs.
 */
package im.xingzhe.devices.ble.bryton.ncs.phone;

/**
 * Holds the current incoming call extension.
 */
public class MessageManager {
    private static MessageManager sInstance;

    private IncomingCallExtension mExtension;

    private static final String TAG = "MessageManager";

    public static MessageManager getInstance(){
        if(sInstance == null){
            sInstance = new MessageManager();
        }
        return sInstance;
    }

    public void setExtension(IncomingCallExtension ext) {
        mExtension = ext;
    }

    public IncomingCallExtension getExtension(){
        return mExtension;
    }
}
