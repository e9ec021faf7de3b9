/*
 * Binds to a glass service found by its intent action and exchanges strings with it.
 * registerApplication resolves the action to one service and starts the binding; when the
 * connection arrives, mService is stored and mCallback is registered under this app's package
 * name. After that, sendData sends text to the peer, getState reads the service's state, and
 * messages from the service flow through mCallback to the MessageListener. unRegisterApplication
 * removes the callback and unbinds. One shared instance holds the context, interface, bound flag
 * and listener.
 */
package com.veldezo.api.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public class AlfaApiManager {

    /**
     * Local codes used by sendData and getState: CODE_NO_CONTEXT and CODE_NO_SERVICE when the
     * service cannot be reached, CODE_UNKONWN when the remote call throws. Otherwise the service's
     * own result is returned.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_UNKONWN = -1;
    public static final int CODE_NO_CONTEXT = 100;
    public static final int CODE_NO_SERVICE = 101;
    public static final int CODE_DISCONNECT = 102;
    public static final int CODE_UNBOUND = 103;
    public static final int CODE_CONNECTED = 1000;

    private static final String TAG = "AlfaApiManager";

    /**
     * Created once by getInstance; the first caller's Context is kept.
     */
    private static AlfaApiManager sInstance;

    private Context mContext;
    private IGlassService mService;
    /**
     * Set when bindService succeeds, so a binding that has not yet produced mService can still be
     * released.
     */
    private boolean mBound;
    private MessageListener mMessageListener;
    /**
     * The service calls this with each message; it is forwarded only if a listener is set,
     * otherwise dropped.
     */
    private IGlassServiceCallback.Stub mCallback = new IGlassServiceCallback.Stub() {
        @Override
        public void sendDate2Client(String data) throws RemoteException {
            if(mMessageListener != null){
                mMessageListener.handlerMessage(data);
            }
        }
    };
    
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Yields a proxy when the service is in another process, or the service object itself
            // when it is local.
            mService = IGlassService.Stub.asInterface(service);
            if (mService != null) {
                try {
                    // The package name is the key the service uses for this client;
                    // unRegisterApplication passes the same one.
                    mService.registerCallback(mContext.getPackageName(), mCallback);
                } catch (RemoteException e) {
                }
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This callback and unRegisterApplication clear mService. Every method below treats null as not connected.
            mService = null;
        }
    };

    private AlfaApiManager(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the instance; later calls ignore their context argument and return the first
     * one.
     */
    public static AlfaApiManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlfaApiManager(context);
        }
        return sInstance;
    }
    
    /**
     * A true result only means bindService accepted the request; the interface is ready later,
     * when onServiceConnected sets mService.
     */
    public boolean registerApplication(){
        if (mContext == null) {
            Log.e(TAG, "register fail, Context is null");
            return false;
        }

        Intent intent = new Intent("com.veldezo.api.service.IGlassService");
        intent = getExplicitIntent(mContext, intent);
        if(intent == null){
            Log.e(TAG, "can not get bindIntent!!");
            return false;
        }
        boolean b = false;
        try {
            b = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            // The OR keeps a true value from an earlier bind even when this attempt returns false.
            mBound |= b;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        }
        return b;
    }

    /**
     * Returns a copy of the implicit intent aimed at the single service that resolves it, or null
     * when none or more than one matches.
     */
    public Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // 根据Intent查找匹配的Service
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            Log.e(TAG, "has multiple AlfaApiService: " + resolveInfo);
            return null;
        }

        // 获取组件信息，并创建组件
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // 创建Explicit intent
        Intent explicitIntent = new Intent(implicitIntent);
        // The component makes the intent explicit; the action copied from the original stays as it
        // was.
        explicitIntent.setComponent(component);
        return explicitIntent;
    }    

    public void unRegisterApplication(){
        if (mContext == null) {
            Log.e(TAG, "unregister fail,Context is null");
            return;
        }

        // Unregistering happens only after a connection has been delivered. Before that, a started
        // binding is still unbound, otherwise this only logs.
        if(mService != null){
            try{
                mService.unregisterCallback(mContext.getPackageName(), mCallback);
            }catch (RemoteException e) {

            }
            // Called after unregisterCallback whether or not that threw, since its RemoteException
            // is caught above.
            mContext.unbindService(mConnection);
            // Cleared by hand because unbinding does not trigger onServiceDisconnected.
            mService = null;
            mBound = false;
        }else if(mBound){
            mContext.unbindService(mConnection);
            mBound = false;
        }else{
            Log.e(TAG, "unregister fail, not bind");
            return ;
        }
    }

    public void setMessageListener(MessageListener messageListener){
        mMessageListener = messageListener;
    }
    
    /**
     * Returns the service's result for the send, or CODE_NO_CONTEXT, CODE_NO_SERVICE or
     * CODE_UNKONWN for local failures.
     */
    public int sendData(String data){
        if (mContext == null) {
            Log.e(TAG, "Context is null");
            return CODE_NO_CONTEXT;
        }
        if(mService != null){
            int code = CODE_UNKONWN;
            try{
                // Sends under this app's own package name, the same name used to register the
                // callback.
                code = mService.sendDate2Peer(mContext.getPackageName(), data);
            }catch (RemoteException e) {
                
            }
            return code;
        }else{
            Log.e(TAG, "send data fail, not bind");
            return CODE_NO_SERVICE;
        }
    }

    /**
     * Passes on the service's state code; it returns CODE_UNKONWN if the remote call throws.
     */
    public int getState() {
        if (mContext == null) {
            Log.e(TAG, "Context is null");
            return CODE_NO_CONTEXT;
        }

        if(mService != null){
            int code = CODE_UNKONWN;
            try{
                code = mService.getState();
            }catch (RemoteException e) {
                
            }
            return code;
        }else{
            Log.e(TAG, "send data fail, not bind");
            return CODE_NO_SERVICE;
        }
    }
    
    /**
     * 应用接受消息回调函数
     *
     */
    public interface MessageListener{
        /**
         * Called once for each message the service delivers through mCallback.
         */
        public void handlerMessage(String message);
    }
}
