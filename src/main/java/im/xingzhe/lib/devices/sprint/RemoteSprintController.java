/*
 * Adapts a remote ISprintController proxy to the local SprintController interface, so callers
 * never see RemoteException. Each call is forwarded to the proxy. If there is no proxy or the
 * remote call throws, the stack trace is printed and the method does nothing or returns a default
 * (false, null or 0). Listeners share one IRemoteSprintListenerImpl container, which is registered
 * remotely when the first listener arrives and unregistered when the last one leaves. Commands are
 * turned into bytes by Commands before crossing the boundary, and replies are rebuilt from bytes
 * the same way.
 */
package im.xingzhe.lib.devices.sprint;

import android.os.RemoteException;

import im.xingzhe.lib.devices.core.exception.TimeoutException;

public class RemoteSprintController implements SprintController {

    /**
     * When null, the forwarding methods skip the call and return their default value.
     */
    private ISprintController mController;

    /**
     * Created on the first listener registration and cleared once it holds no listeners. The
     * remote side therefore only ever sees this single callback object.
     */
    private IRemoteSprintListenerImpl mListenerContainer;

    public RemoteSprintController(ISprintController controller) {
        mController = controller;
    }

    @Override
    public void getFileList() {
        if(mController != null) {
            try {
                mController.getFileList();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendFile(String zipPath) {
        if(mController != null) {
            try {
                mController.sendFile(zipPath);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void abort() {
        if(mController != null) {
            try {
                mController.abort();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void disconnect() {
        if(mController != null) {
            try {
                mController.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isConnected() {
        if(mController != null) {
            try {
                return mController.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Returns false both when there is no proxy and when the remote call failed.
        return false;
    }

    @Override
    public void getFile(String file) {
        if(mController != null) {
            try {
                mController.getFile(file);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void delete(String file) {
        if(mController != null) {
            try {
                mController.delete(file);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerSprintListener(SprintListener listener) {
        // Only the first registration creates the container and registers it remotely. Later
        // listeners are just added to the container locally.
        if(mListenerContainer == null) {
            mListenerContainer = new IRemoteSprintListenerImpl();
            try {
                mController.registerSprintListener(mListenerContainer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The listener is added even if the remote registration above threw, in which case it gets
        // no remote callbacks.
        mListenerContainer.registerSprintListener(listener);
    }

    @Override
    public void unregisterSprintListener(SprintListener listener) {
        // With no container there is nothing registered, so there is nothing to remove.
        if(mListenerContainer == null) return;
        mListenerContainer.unregisterSprintListener(listener);
        // Example: register A and B, which makes one remote registration. Unregistering A leaves
        // size 1 and does nothing remotely. Unregistering B leaves size 0, so the container is
        // unregistered and reset, and the next register call starts over.
        if(mListenerContainer.size() == 0) {
            try {
                mController.unregisterSprintListener(mListenerContainer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mListenerContainer = null;
        }
    }

    @Override
    public void connect() {
        if(mController != null) {
            try {
                mController.connect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getAddress() {
        if(mController != null) {
            try {
                return mController.getAddress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int getBattery() {
        if(mController != null) {
            try {
                return mController.getBattery();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // A fallback of 0 cannot be told apart from a real battery reading of 0.
        return 0;
    }

    @Override
    public String getFirmwareVersion() {
        if(mController != null) {
            try {
                return mController.getFirmwareVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void reset() {
        if(mController != null) {
            try {
                mController.reset();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean sendCmd(Command cmd) {
        try {
            // Short-circuits: with no proxy the command is never serialized and false is returned.
            return mController != null
                    && mController.sendCmd(Commands.toBytes(cmd));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean sendCmdAsync(Command cmd) {
        try {
            return mController != null
                    && mController.sendCmdAsync(Commands.toBytes(cmd));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Response execute(Command cmd) throws TimeoutException {
        try {
            if (mController != null) {
                // The command goes across as bytes, and the reply bytes are parsed back into a
                // Response by Commands.
                byte[] resultBytes = mController.execute(Commands.toBytes(cmd));
                return Commands.createResponse(resultBytes);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns null, not an exception, when there is no proxy or the remote call failed.
        return null;
    }
}
