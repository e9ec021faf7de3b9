package im.xingzhe.bryton.ncs.phone;

/**
 * Holds the IncomingCallExtension that registered itself, for IncomingCallReceiver to report call
 * states to.
 */
public class MessageManager {

    private static MessageManager sInstance;
    private IncomingCallExtension mExtension;

    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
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
