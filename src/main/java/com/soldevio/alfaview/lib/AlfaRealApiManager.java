/*
 * Binds this app to a glass service found by its intent action, then relays strings both ways.
 * sendData and getState call the bound interface, while the service calls back into mCallback,
 * which hands each message to the registered MessageListener. registerApplication must run first;
 * the connection callback then stores mService and registers the callback, and sendData, getState
 * and unRegisterApplication check mService for null before use. unRegisterApplication removes the
 * callback and releases the binding. All state lives in the single instance returned by
 * getInstance.
 */
package com.soldevio.alfaview.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.veldezo.api.service.IGlassService;
import com.veldezo.api.service.IGlassServiceCallback;

import java.util.List;

public class AlfaRealApiManager {

    /**
     * sendData and getState return CODE_NO_CONTEXT or CODE_NO_SERVICE before reaching the service,
     * and CODE_UNKONWN when the remote call throws; otherwise they pass on the service's own int.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_UNKONWN = -1;
    public static final int CODE_NO_CONTEXT = 100;
    public static final int CODE_NO_SERVICE = 101;
    public static final int CODE_DISCONNECT = 102;
    public static final int CODE_UNBOUND = 103;
    public static final int CODE_CONNECTED = 1000;

    private static final String TAG = "AlfaRealApiManager";
    private static final String PACKAGENAME = "com.soldevio.alfaview";

    /**
     * Single shared instance; it keeps the Context given to the first getInstance call.
     */
    private static AlfaRealApiManager sInstance;

    private Context mContext;
    private IGlassService mService;
    /**
     * True once any bindService call has succeeded, so unRegisterApplication can still unbind when
     * a binding was requested but onServiceConnected has not yet delivered mService.
     */
    private boolean mBound;
    private MessageListener mMessageListener;
    /**
     * Receiving end of the callback interface: each message from the service goes to
     * mMessageListener if one is set and is otherwise dropped. Calls from another process arrive
     * on a binder thread, so the listener runs there.
     */
    private IGlassServiceCallback.Stub mCallback = new IGlassServiceCallback.Stub() {
        @Override
        public void sendDate2Client(String data) throws RemoteException {
            if (mMessageListener != null) {
                mMessageListener.handlerMessage(data);
            }
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // asInterface returns a proxy for a remote service, or the service object itself when
            // it lives in this process.
            mService = IGlassService.Stub.asInterface(service);
            if (mService != null) {
                try {
                    // Registers under this app's package name, the same key unRegisterApplication
                    // uses to remove it. If this throws, mService stays set but no callback is
                    // registered.
                    mService.registerCallback(mContext.getPackageName(),
                            mCallback);
                } catch (RemoteException e) {
                }
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This callback and unRegisterApplication clear mService. The methods below treat null
            // as not connected.
            mService = null;
        }
    };

    private AlfaRealApiManager(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call; later calls return it and ignore their context
     * argument.
     */
    public static AlfaRealApiManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlfaRealApiManager(context);
        }
        return sInstance;
    }

    /**
     * Returns whether bindService accepted the request; true does not mean connected, since
     * mService is set only later in onServiceConnected. Returns false without binding when the
     * action resolves to zero or several services.
     */
    public boolean registerApplication() {
        if (mContext == null) {
            Log.e("AlfaApiManager", "register fail, Context is null");
            return false;
        }

        Intent intent = new Intent("com.veldezo.api.service.IGlassService");
        intent = getExplicitIntent(mContext, intent);
        if (intent == null) {
            Log.e("AlfaApiManager", "can not get bindIntent!!");
            return false;
        }
        boolean b = false;
        try {
            b = mContext.bindService(intent, this.mConnection,
                    Context.BIND_AUTO_CREATE);
            // The OR keeps mBound true after an earlier successful bind even if this call returns
            // false: true then false stays true.
            mBound |= b;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("AlfaApiManager", e.toString());
        }

        return b;
    }

    /**
     * Resolves the implicit intent against installed services and returns a copy aimed at the
     * single match. Zero matches or two or more both give null, so the caller never chooses among
     * candidates.
     */
    public Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // 根据Intent查找匹配的Service
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent,
                0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            Log.e("AlfaApiManager", "has multiple AlfaApiService: "
                    + resolveInfo);
            return null;
        }

        // 获取组件信息，并创建组件
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        Log.e("AlfaRealApiManager",packageName);
        ComponentName component = new ComponentName(packageName, className);
        // 创建Explicit intent
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Three cases: connected, so the callback is removed and the binding released; bound but not
     * yet connected, so only the binding is released; neither, so it only logs. In the first two
     * cases mService and mBound end cleared.
     */
    public void unRegisterApplication() {
        if (mContext == null) {
            Log.e("AlfaApiManager", "unregister fail,Context is null");
            return;
        }

        if (mService != null) {
            try {
                mService.unregisterCallback(mContext.getPackageName(), mCallback);
            } catch (Exception e) {
            }
            // Runs even when unregisterCallback throws.
            try {
                mContext.unbindService(mConnection);
            } catch (Exception e) {
            }
            // Cleared here because onServiceDisconnected is not delivered when the client unbinds
            // itself.
            mService = null;
            mBound = false;

        } else if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        } else {
            Log.e("AlfaApiManager", "unregister fail, not bind");
            return;
        }
    }

    public void setMessageListener(MessageListener messageListener) {
        mMessageListener = messageListener;
    }

    /**
     * Sends text to the peer and returns the service's result code, or one of the local codes
     * above; a RemoteException yields CODE_UNKONWN.
     */
    public int sendData(String data) {
        if (mContext == null) {
            Log.e("AlfaApiManager", "Context is null");
            return CODE_NO_CONTEXT;
        }
        if (mService != null) {
            int code = CODE_UNKONWN;
            try {
                boolean openRealTimeCommunication =true;
                // The flag is set true just above, so this always picks PACKAGENAME, and the name
                // sent is that fixed constant rather than this app's own package name.
                String packageName= openRealTimeCommunication?PACKAGENAME : mContext.getPackageName();
                code = mService.sendDate2Peer(packageName, data);
            } catch (RemoteException e) {

            }
            return code;
        } else {
            Log.e("AlfaApiManager", "send data fail, not bind");
            return CODE_NO_SERVICE;
        }
    }

    /**
     * Returns the service's state int unchanged; local failures map to CODE_NO_CONTEXT,
     * CODE_NO_SERVICE or CODE_UNKONWN, as in sendData.
     */
    public int getState() {
        if (mContext == null) {
            Log.e("AlfaApiManager", "Context is null");
            return CODE_NO_CONTEXT;
        }

        if (mService != null) {
            int code = CODE_UNKONWN;
            try {
                code = mService.getState();
            } catch (RemoteException e) {

            }
            return code;
        } else {
            Log.e("AlfaApiManager", "send data fail, not bind");
            return CODE_NO_SERVICE;
        }
    }

    /**
     * 应用接受消息回调函数
     *
     */
    public interface MessageListener {
        /**
         * Receives each message the service pushes through mCallback.
         */
        public void handlerMessage(String message);
    }
}
