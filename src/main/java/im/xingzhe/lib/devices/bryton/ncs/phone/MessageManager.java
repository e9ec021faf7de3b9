/*
 * Lazily created single instance that holds the IncomingCallExtension reference. The extension
 * stores itself here and the call listener reads it. getExtension returns null until setExtension
 * runs.
 */
package im.xingzhe.lib.devices.bryton.ncs.phone;

public class MessageManager {
    private static final String TAG = "MessageManager";

    private static MessageManager sInstance;
    private IncomingCallExtension mExtension;

    public static MessageManager getInstance() {
        if(sInstance == null) {
            sInstance = new MessageManager();
        }

        return sInstance;
    }

    public IncomingCallExtension getExtension() {
        return mExtension;
    }

    public void setExtension(IncomingCallExtension extension) {
        this.mExtension = extension;
    }

}
