/*
 * Manages a link between this app and an external API manager, with AlfaViewService doing the
 * work. Static entry points such as connect, disconnect, init and sendData run only on the main
 * thread. They store the wanted state as the "connect" preference and start the service with a
 * "cmd" extra, which the service's instance handles in execute. A connect command registers the
 * application and starts a one-second heartbeat. The heartbeat sends a keep-alive when no data
 * went out for a second, updates REAL_CONNECTED from the result, and asks the service to reconnect
 * on code 101. Listeners sit in a weak static map, and a file on external storage records which
 * package last connected, so another app taking over can be detected.
 */
package com.soldevio.alfaview.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

@SuppressLint("NewApi")
public class AlfaView {
	public static String APP_NAME = "众景视界";
    public static final String DATA_TEMPERATURE = "DATA_TEMPERATURE";
	public static final String DATA_CURRENTTIME = "DATA_CURRENTTIME";
    public static final String DATA_HUMIDITY = "DATA_HUMIDITY";
    public static final String DATA_DURATION = "DATA_DURATION";
    public static final String DATA_DISTANCE = "DATA_DISTANCE";
    public static final String DATA_SPEED = "DATA_SPEED";
    public static final String DATA_ALTITUDE = "DATA_ALTITUDE";
    public static final String DATA_RISE = "DATA_RISE";
    public static final String DATA_HRM = "DATA_HRM";
    public static final String DATA_CAD = "DATA_CAD";

	/**
	 * Listeners are weak keys, so a listener that is dropped without unregistering stays reachable
	 * from nowhere but here. The value is a placeholder. Adds and removes happen only through
	 * main-thread calls.
	 */
	private static final WeakHashMap<ConnectListener, Object> sListeners = new WeakHashMap<ConnectListener, Object>();

	/**
	 * CONNECTED is true from a successful registerApplication until disconnect. REAL_CONNECTED
	 * follows whether the last heartbeat or first registration succeeded. isRealConnectedUnsafe
	 * needs both.
	 */
	private static final AtomicBoolean CONNECTED = new AtomicBoolean();
	private static final AtomicBoolean REAL_CONNECTED = new AtomicBoolean();
	
	/**
	 * Uptime in milliseconds of the last successful send. The heartbeat skips its keep-alive while
	 * this is under 1000 ms old.
	 */
	private static final AtomicLong LAST_SEND_DATA = new AtomicLong();
	
    public static final int STATUS_DISCONNECTED = -1;
    public static final int STATUS_CONNECTING = 0;
    public static final int STATUS_CONNECTED = 1;
    
    /**
     * Written by listeners through setStatus. getStatus can also promote it to STATUS_CONNECTED
     * from the stored preference.
     */
    private static int status = STATUS_DISCONNECTED;

    public static final String PREFERENCENAME = "ALFAVIEWSERVICE";
	private static SharedPreferences preferences;

	private ScheduledExecutorService mScheduledExecutorService = null;
	private final AlfaRealApiManager mAlfaApiManager;
	
	private WeakReference<AlfaViewService> mAlfaViewService;
	
	/**
	 * mHandler is built by a field initializer with the no-argument Handler constructor, so posted
	 * work runs on the looper of the thread that constructs this object.
	 */
	public AlfaView(AlfaViewService alfaViewService) {
		mAlfaApiManager = AlfaRealApiManager.getInstance(alfaViewService.getApplicationContext());
		mAlfaViewService = new WeakReference<AlfaViewService>(alfaViewService);
        // The preferences field is static and every caller reassigns it. Each caller uses the same
        // name and MODE_PRIVATE, so all of them read the same file.
        preferences = alfaViewService.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
	}

	private AlfaViewService getAlfaViewService() {
		return mAlfaViewService != null ? mAlfaViewService.get() : null;
	}
	
	private Handler mHandler = new Handler();

	/**
	 * Replaces any running executor, then runs the task at once and every second after. Code 101
	 * always asks the service to reconnect. It also posts a disconnect first when the stored
	 * "connect" flag is false but CONNECTED is still set.
	 */
	private void scheduleRun() {
		cancelScheduleRun();
		mScheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
                Log.e("AlfaView", "run");
			    // isCurrentPackageName returns false when the file names another package and also
			    // when it can't be read. In both cases the stored intent is cleared and disconnect
			    // is posted to the handler's thread.
			    if((!isCurrentPackageName(getAlfaViewService()))){
                    preferences = getAlfaViewService().getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("connect", false).commit();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            disconnect();
                        }
                    });
                }
				// Example: the last send was at 5000 ms uptime. A tick at 5600 gives 600 and sends
				// nothing. A tick at 6100 gives 1100 > 1000 and sends the keep-alive.
				if (SystemClock.uptimeMillis() - LAST_SEND_DATA.get() > 1000) {
					int ret = mAlfaApiManager.sendData("{'code':'0','name':'"
							+ APP_NAME + "'}");
					if (ret != 0) {
						// 断开连接
						if (REAL_CONNECTED.compareAndSet(true, false)) {
							mHandler.post(new Runnable() {
								public void run() {
									notifyListenerRealConnectChanged();
								}
							});
						}
                        boolean flag = false;
                        if (preferences != null) {
                            flag = preferences.getBoolean("connect", false);
                        }
                        // Drops the registration only when the user no longer wants a connection
                        // but CONNECTED still records one.
                        if(!flag && ret == 101 && isConnectedUnsafe()){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    disconnect();
                                }
                            });
                        }
                        // The service passes "connect" to execute, which clears CONNECTED first,
                        // so connect() calls registerApplication again.
                        if(ret == 101){
                            Intent intent = new Intent(getAlfaViewService().getApplicationContext(), AlfaViewService.class);
                            intent.putExtra("cmd", "connect");
                            getAlfaViewService().getApplicationContext().startService(intent);
                        }
					} else {
						// 更新连接
						if (REAL_CONNECTED.compareAndSet(false, true)) {
							mHandler.post(new Runnable() {
								public void run() {
									notifyListenerRealConnectChanged();
								}
							});
						}
					}
					System.out.println("alfaview call sendData ret=" + ret);
				}
			}
		}, 0, 1, TimeUnit.SECONDS);
	}
	
	/**
	 * shutdown lets a tick already running finish but schedules no more ticks. A later scheduleRun
	 * makes a fresh executor.
	 */
	private void cancelScheduleRun() {
		if (mScheduledExecutorService != null) {
			mScheduledExecutorService.shutdown();
			mScheduledExecutorService = null;
		}
	}

	/**
	 * Clearing CONNECTED before connect() forces a new registration even if one already exists.
	 * Commands other than "connect" and "disconnect" do nothing.
	 */
	void execute(String cmd) {
		if ("connect".equals(cmd)) {
			CONNECTED.set(false);
			connect();
			scheduleRun();
		} else if ("disconnect".equals(cmd)) {
			disconnect();
			cancelScheduleRun();
		}
	}
	
	/**
	 * On success both flags are set, the bind is recorded and listeners get true. LAST_SEND_DATA
	 * is set to now so the first keep-alive waits about a second. On failure the bind is cleared
	 * and listeners get false. Nothing happens while CONNECTED is already true.
	 */
	private void connect() {
        Log.e("AlfaView connect", CONNECTED.get() + "");
		if (!CONNECTED.get()) {
			if (mAlfaApiManager.registerApplication()) {
				CONNECTED.set(true);
				REAL_CONNECTED.set(true);
				markBinded(getAlfaViewService(), true);
				notifyListenerConnected(true);
				LAST_SEND_DATA.set(SystemClock.uptimeMillis());
                Log.e("AlfaView connect", CONNECTED.get() + "");
			} else {
				markBinded(getAlfaViewService(), false);
				notifyListenerConnected(false);
			}
		}
	}
	
	/**
	 * Unregisters and stops the service only when CONNECTED is set. Listeners hear onDisconnected
	 * in every case.
	 */
	private void disconnect() {
		if (CONNECTED.get()) {
			mAlfaApiManager.unRegisterApplication();
			AlfaViewService alfaViewService = getAlfaViewService();
			if (alfaViewService != null) {
				alfaViewService.stopSelf();
			}
			CONNECTED.set(false);
			markBinded(getAlfaViewService(), false);
			
		}
		
		notifyListenerDisconnected();
	}
	
	private void notifyListenerConnected(boolean success) {
		// Iterates a copy of the keys, so a listener that registers or unregisters inside its
		// callback doesn't disturb the loop.
		List<ConnectListener> ls = new ArrayList<ConnectListener>();
		ls.addAll(sListeners.keySet());
		for (ConnectListener l : ls) {
			l.onConnected(success);
		}
	}
	
	private void notifyListenerDisconnected() {
		List<ConnectListener> ls = new ArrayList<ConnectListener>();
		ls.addAll(sListeners.keySet());
		for (ConnectListener l : ls) {
			l.onDisconnected();
		}
	}
	
	private void notifyListenerRealConnectChanged() {
		List<ConnectListener> ls = new ArrayList<ConnectListener>();
		ls.addAll(sListeners.keySet());
		for (ConnectListener l : ls) {
			l.onRealConnectChanged();
		}
	}

	public static boolean isMainThread(){
		return Looper.getMainLooper() == Looper.myLooper();
	}

	public static void registerListener(AlfaView.ConnectListener l) {
		if(!isMainThread()) return;
		if (l != null) {
			if (!sListeners.containsKey(l))
				sListeners.put(l, "");
		}
	}

	public static void unregisterListener(AlfaView.ConnectListener l) {
		if(!isMainThread()) return;
		if (l != null) {
			sListeners.remove(l);
		}
	}

	/**
	 * Example: with the preference true and status STATUS_DISCONNECTED, this returns
	 * STATUS_CONNECTED. With status STATUS_CONNECTING it stays connecting. Off the main thread
	 * isConnected is false, so no promotion happens.
	 */
	public static int getStatus(Context context){
		if(AlfaView.isConnected(context) && status != STATUS_CONNECTING){
			status = STATUS_CONNECTED;
		}
		Log.e("AlfaView", "getStatus " + status);
		return status;
	}
	
	public static void setStatus(int statusTmp) {
		status = statusTmp;
	}
	
	/**
	 * Reads only the in-memory flag, without the preference and without the main-thread check.
	 */
	public static boolean isConnectedUnsafe() {
		return CONNECTED.get();
	}
	
	public static boolean isRealConnectedUnsafe() {
		return CONNECTED.get() && REAL_CONNECTED.get();
	}
	
	/**
	 * Looks up a fixed package. NameNotFoundException leaves pi null, meaning not installed.
	 */
	public static boolean isAlfaAssistantInstall(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
            pi = pm.getPackageInfo("com.alfareal.glassassistant", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pi != null;

	}

    /**
     * The result is the stored intent, not the heartbeat state. Off the main thread it is always
     * false.
     */
    public static boolean isConnected(Context context){
        boolean flag = false;
        if(isMainThread()) {
            preferences = context.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
            flag = preferences.getBoolean("connect", false);
            Log.e("AlfaView", "isConnected " + flag);
        }
        return flag;
    }

    public static boolean isRealConnected(Context context){
        return isConnected(context) && REAL_CONNECTED.get();
    }

    /**
     * The preference and package file are written before the service starts, so the first
     * heartbeat's package check already sees this app. Calls off the main thread are ignored.
     */
    public static void connect(Context context) {
        Log.e("AlfaView", "startService connect 1");
		if(!isMainThread()) return;
        preferences = context.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean("connect", true).commit();
        writePackageName(context);
		Log.e("AlfaView", "startService connect 2");
		Intent intent = new Intent(context, AlfaViewService.class);
		intent.putExtra("cmd", "connect");
		context.startService(intent);
	}

	/**
	 * Writes false before sending "disconnect", so a heartbeat tick in between treats a 101 as a
	 * reason to disconnect.
	 */
	public static void disconnect(Context context) {
        Log.e("AlfaView", "startService disconnect 1");
		if(!isMainThread()) return;
        preferences = context.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean("connect", false).commit();
        Log.e("AlfaView", "startService disconnect 2");
		Intent intent = new Intent(context, AlfaViewService.class);
		intent.putExtra("cmd", "disconnect");
		context.startService(intent);
	}

	/**
	 * Reconnects when the last registration was recorded as bound but the stored intent is off.
	 */
	public static void init(Context context) {
		if (isBinded(context) && !isConnected(context)) {
			connect(context);
		}
	}

	/**
	 * Returns 0 without sending for null or empty data, when not connected, or off the main
	 * thread. A package mismatch requests a disconnect, but this send still goes out. Code 0
	 * refreshes LAST_SEND_DATA, which holds off the heartbeat. Code 101 asks the service to
	 * reconnect.
	 */
	public static int sendData(Context context, String data) {
		Log.e("AlfaView", "1.0.2");
		if (data == null || data.isEmpty()) {
			return 0;
		}
        if(isConnected(context)) {
            if(!isCurrentPackageName(context)){
                disconnect(context);
            }

            int ret = AlfaRealApiManager.getInstance(context.getApplicationContext()).sendData(data);
            if (ret == 0) {
                LAST_SEND_DATA.set(SystemClock.uptimeMillis());
            } else if (ret == 101) {
                Intent intent = new Intent(context, AlfaViewService.class);
                intent.putExtra("cmd", "connect");
                context.startService(intent);
            }
            Log.e("AlfaView", "sendData ret = " + ret);
            return ret;
            
        }else{
        	return 0;
        }
	}

    /**
     * Writes the package name as a serialized String to AlfaReal/AlfaSport under external storage,
     * creating the directory if needed. Any exception yields false.
     */
    private static boolean writePackageName(Context context){
        boolean result = false;
        try{
            String path=Environment.getExternalStorageDirectory()+"/AlfaReal";
            File file=new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            new File(path+"/AlfaSport");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos=new FileOutputStream(path+"/AlfaSport");
            try {
                ObjectOutputStream oos=new ObjectOutputStream(fos);
                oos.writeObject(context.getPackageName());
                Log.e("AlfaView", "writePackageName " + context.getPackageName());
                oos.flush();
                oos.close();
            } finally {
                fos.close();
            }
            result = true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return result;
    }

    private static boolean isCurrentPackageName(Context context){
        boolean result = false;
        try{
            String path=Environment.getExternalStorageDirectory()+"/AlfaReal/AlfaSport";
            FileInputStream fis=new FileInputStream(path);
            try {
            // resolveClass rejects every class descriptor. A serialized String needs none, so only
            // a bare String reads back. Anything else throws and the method returns false.
            ObjectInputStream ois=new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException(desc.getName(), "unexpected class in package name file");
                }
            };
            String packageName= (String) ois.readObject();
            String currentPackName = context.getPackageName();
            Log.e("AlfaView", "readPackageName " + packageName + " currentPackName " + currentPackName);
            result = packageName.equals(currentPackName);
            } finally {
                fis.close();
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return result;
    }

	/**
	 * The bind flag lives in a separate preference file from "connect". A null context counts as
	 * not bound.
	 */
	private static boolean isBinded(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("com.veldezo.api.service.AlfaApiManager-Pref", Context.MODE_PRIVATE);
			return sp.getBoolean("binded", false);

		} else {
			return false;
		}
	}

	private static void markBinded(Context context, boolean bind) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("com.veldezo.api.service.AlfaApiManager-Pref", Context.MODE_PRIVATE);
			// apply writes asynchronously, unlike the commit used for the "connect" flag.
			sp.edit().putBoolean("binded", bind).apply();
		}
	}
	
	/**
	 * Callbacks are invoked on the thread that calls connect or disconnect, or on mHandler's
	 * looper for heartbeat events.
	 */
	public interface ConnectListener {
		public void onConnected(boolean success);
		public void onDisconnected();
		public void onRealConnectChanged();
	}
}
