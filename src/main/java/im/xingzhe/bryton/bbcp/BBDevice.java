/*
 * Drives one BLE device over Android GATT. Most public requests first check that the device is
 * connected with services found and is idle. They then post the work to a private HandlerThread,
 * which opens a BbcpManager or DfuManager session, sends a command and closes the session again.
 * Results come back through the BbcpManagerCallbacks and DfuManagerCallbacks methods, or as local
 * broadcasts that progressReceiver turns into BBDeviceCallback calls. currentAction holds the one
 * request in flight, and connectionState follows the GATT link; the caller, the handler thread and
 * the GATT callbacks all read and change both. Blocking steps on the handler thread wait on lock
 * until a GATT or BBCP callback stores a result or changes the state and calls notifyAll.
 */
package im.xingzhe.bryton.bbcp;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import im.xingzhe.lib.devices.bryton.bbcp.BbcpCommand;
import im.xingzhe.lib.devices.bryton.bbcp.BbcpData;
import im.xingzhe.lib.devices.bryton.bbcp.BbcpManager;
import im.xingzhe.lib.devices.bryton.bbcp.BbcpManagerCallbacks;
import im.xingzhe.lib.devices.bryton.bbcp.BbcpValidationException;
import im.xingzhe.lib.devices.bryton.bbcp.DfuManager;
import im.xingzhe.lib.devices.bryton.bbcp.DfuManagerCallbacks;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.TreeMap;
import java.util.UUID;

@TargetApi(18)
public class BBDevice implements DfuManagerCallbacks, BbcpManagerCallbacks {
	public static final int STATE_DISCONNECTED  = 0;
	public static final int STATE_CONNECTED     = 1;
    
    public static final int RESULT_OK = 0;

    public static final int ACTION_WRITE_SHORT_SETTING = 11;
    public static final int ACTION_SYNC_STATE = 12;
    public static final int ACTION_READ_DEVICE_STATUS = 13;
    public static final int ACTION_READ_USER_DATA = 14;
    public static final int ACTION_READ_FILE_LIST = 15;
    public static final int ACTION_WRITE_STRING_VALUE = 16;
    public static final int ACTION_WRITE_DATA_BLOCK = 17;

    /* The connection state values are less than STATE_DISCONNECTED */
    public static final int STATE_CONNECTING            = -1;
    public static final int STATE_READY                 = -2;  // connected, services not yet discovered
    public static final int STATE_SERVICES_FOUND        = -3;
    public static final int STATE_DISCONNECTING         = -4;
    public static final int STATE_SCANNING              = -5;

    /* Connection state events */
    static final String EXTRA_CONNECTION_STATE  = "connection.state";

    /* Scan state events */
    static final String SCAN_BROADCAST_ACTION = "com.brytonsport.bbcp.BBDEVICE_BROADCAST_SCAN";
    static final String EXTRA_ADDRESS           = "address";
    static final String EXTRA_NAME              = "name";
    static final String EXTRA_RSSI              = "rssi";
    static final String EXTRA_SCAN_RECORD       = "scanRecord";
	private static final String TAG = "BBDevice";
	private static final String ACTION_CONNECTION_BROADCAST = "com.brytonsport.bbcp.BBDEVICE_BROADCAST_CONNECTION";
	private static final String ACTION_PROGRESS_BROADCAST = "com.brytonsport.bbcp.BBDEVICE_BROADCAST_PROGRESS";
	private static final String EXTRA_STATUS = "status";
	private static final String EXTRA_ACTION = "action";
    private static final String EXTRA_ACTION_TYPE = "action.type";
	private static final int ERROR_NOT_CONNECTED = -2;
    /**
     * ERROR_NONE_ACTION has two uses: it is the idle value of currentAction, and it is the
     * broadcast code for an unexpected link loss, which the receiver reports as
     * onConnectStateChanged.
     */
    private static final int ERROR_NONE_ACTION = -1;
    static final String DFU_TARGET_NAME = "DfuTarg";
    /**
     * ACTION_NONE marks a connect in progress. The receiver turns a progress broadcast with this
     * code into onConnectCompleted and then sets currentAction to ERROR_NONE_ACTION, the idle
     * value that checkReady requires.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_DISCONNECT = 1;
    public static final int ACTION_BIND = 2;
    public static final int ACTION_UPDATE_SOFTWARE = 3;
    public static final int ACTION_WRITE_SETTINGS = 4;
    public static final int ACTION_WRITE_TIME = 5;
    public static final int ACTION_WRITE_USER_DATA = 6;
    public static final int ACTION_READ_SETTINGS = 7;
    public static final int ACTION_WRITE_FILE = 8;
    public static final int ACTION_WRITE_BLOCK = 9;
    public static final int ACTION_WRITE_DEVICE_ID = 10;
    /**
     * writeCccd writes this descriptor to switch notifications on the BBCP data characteristic,
     * and onDescriptorWrite uses a successful write to it to update notificationsEnabled.
     */
    private static final UUID CCCD_UUID = new UUID(45088566677504L, -9223371485494954757L);
    /**
     * Static, so it is shared by every BBDevice. It is set when any instance's GATT reports
     * connected and cleared on a reported disconnect or by cleanup and disconnectGatt; isConnected
     * only tests it for null.
     */
    private static BBDevice connectedInstance = null;
    /**
     * Also static, so the two-second LE scan in connectDevice runs before the first connection
     * made by any instance in the process, and never again.
     */
    private static boolean initialScanNeeded = true;
    private DfuManager dfuManager;
	private BbcpManager bbcpManager;
	private BBDeviceCallback callback;
	private BluetoothDevice bluetoothDevice;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothManager bluetoothManager;
	private BluetoothGatt bluetoothGatt;
    private BleScanner scanner;
	/**
	 * Rolling BBCP sequence number, advanced only by nextSequence.
	 */
	private byte sequence;
    /**
     * Latest notified value, written by onCharacteristicChanged on a GATT callback thread and
     * copied by the receiver; both sides hold lock.
     */
    private byte[] lastCharacteristicValue;
    /**
     * Set by scanCallback and polled by waitForScan; runSoftwareUpdate clears it before each scan.
     */
    private boolean scanFinished;
    /** the values read from remote device */
	private String uuid, model, version, cp;
    private volatile Looper handlerLooper;
	/**
	 * Handler on the private HandlerThread. Posted requests run on it one at a time, so a long
	 * wait in one request holds back the next posted one.
	 */
	private volatile Handler handler;
    /**
     * Shared error code. awaitResponse treats any nonzero value as the end of its wait, and
     * checkReady overwrites it each time a request is accepted or refused.
     */
    private int errorCode;
    /**
     * Reply slot filled by onDataReceived during the bind sequence; sendUserBind clears it before
     * each command so an old reply cannot end the next wait.
     */
    private byte[] response;
    /**
     * Passed to BbcpManager.requestData by sendReadFile; starts at 10 and is changed only by
     * setTimeouts.
     */
    private short timeout;
    /**
     * Passed to BbcpManager.sendFile by sendStringValue; starts at 5 and is changed only by
     * setTimeouts.
     */
    private short retry;
    /**
     * Request in flight. onDataReceived, handleGattState and the receiver choose their branch from
     * it, so each worker sets it before sending the command whose reply it expects.
     */
    private volatile int currentAction;
	private Context context;
	private boolean autoConnect;
	/**
	 * Holds one of the STATE_ constants; volatile because the caller, the handler thread and the
	 * GATT callbacks all read and write it.
	 */
	private volatile int connectionState;
    /**
     * Monitor for every wait in this class; callbacks call notifyAll on it after changing
     * connectionState, response, errorCode or scanFinished.
     */
    private final Object lock = new Object();
    /**
     * Changed only by a successful CCCD write; the receiver forwards notifications only while it
     * is true.
     */
    private boolean notificationsEnabled = false;
    /**
     * Scan results are dropped; connectDevice relies only on the scan running for two seconds.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {

        }
    };

	
	/**
	 * Runs on the main thread, where LocalBroadcastManager delivers, and turns the two broadcast
	 * actions into BBDeviceCallback calls. For progress it dispatches on the action code carried
	 * in the intent, and compares that code with the live currentAction to decide whether a result
	 * still belongs to the request in flight.
	 */
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			logInfo("BBDevice onReceive");
			final String action = intent.getAction();
			final int status, actionType;
			
			// The connection broadcast carries a GATT state and is handled as if the GATT callback
			// had reported it for the current bluetoothGatt.
			if (ACTION_CONNECTION_BROADCAST.equals(action)) {
				status = intent.getIntExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTED);
				handleGattState(bluetoothGatt, status);


			} else if (ACTION_PROGRESS_BROADCAST.equals(action)) {
				final int currentAction = intent.getIntExtra(EXTRA_ACTION, ACTION_NONE);
				status = intent.getIntExtra(EXTRA_STATUS, RESULT_OK);
                logInfo("receive action=" + currentAction + ",result=" + status + ",mAction=" + BBDevice.this.currentAction);

                // The local currentAction is the code from the intent and shadows the field, which
                // is read as BBDevice.this.currentAction.
                switch (currentAction) {

                    case ERROR_NONE_ACTION:
                        logInfo("onReceive: connectStateChanged");
                        // Reports the live connectionState, which handleGattState has already set
                        // to STATE_DISCONNECTED for a link loss.
                        callback.onConnectStateChanged(connectionState);
                        if (connectionState == STATE_DISCONNECTED) {
                        }
                        break;
                    // A connect result that arrives after another action has taken over is
                    // reported only as a state change, and currentAction is left alone.
                    case ACTION_NONE:
                        if (BBDevice.this.currentAction == ACTION_NONE) {
                            logInfo("onConnectCompleted");
                            // Returning to idle even after a failed connect is what lets
                            // checkReady accept requests once the state reaches
                            // STATE_SERVICES_FOUND.
                            BBDevice.this.currentAction = ERROR_NONE_ACTION;
                            callback.onConnectCompleted(status);
                        } else {
                            logError("connect state is not consistent");
                            callback.onConnectStateChanged(connectionState);
                        }
                        break;
                    // Ends every disconnect path, including the early 272 replies from
                    // disconnectDevice, and returns the device to idle.
                    case ACTION_DISCONNECT:
                        logInfo("onDisconnectCompleted");
                        BBDevice.this.currentAction = ERROR_NONE_ACTION;
                        callback.onDisconnectCompleted(status);
                        break;
                    case ACTION_WRITE_SETTINGS:
                        // Only broadcastActionProgress adds the action-type extra, so its presence
                        // marks a refusal from setNotify's checkReady. Such a refusal must not
                        // reset currentAction, because that value belongs to the request already
                        // running.
                        if (intent.hasExtra(EXTRA_ACTION_TYPE)) {
                            callback.onEnableNotifyCompleted(status, notificationsEnabled);
                        } else if (BBDevice.this.currentAction == ACTION_WRITE_SETTINGS) {
                            BBDevice.this.currentAction = ERROR_NONE_ACTION;
                            callback.onEnableNotifyCompleted(status, notificationsEnabled);
                        } else if (status == 270) {
                            callback.onEnableNotifyCompleted(status, notificationsEnabled);
                        }
                        break;

                    // ACTION_WRITE_TIME is the code onCharacteristicChanged uses for
                    // notifications. The value is copied under lock because the GATT thread can
                    // replace the array at any time. The copy holds the latest value at delivery
                    // time, not necessarily the one that triggered this broadcast.
                    case ACTION_WRITE_TIME:
                        if (notificationsEnabled) {
                            byte[] data = null;
                            synchronized (lock) {
                                data = new byte[lastCharacteristicValue.length];
                                System.arraycopy(lastCharacteristicValue, 0, data, 0, lastCharacteristicValue.length);
                            }
                            callback.onNotification(data);
                        }
                        break;
                    case ACTION_READ_SETTINGS:
                        // sendUserBind runs as ACTION_UPDATE_SOFTWARE, so its results arrive here.
                        // The callback fires only if no other action has replaced it, or for a
                        // refusal from checkReady (256 or 270).
                        if (intent.hasExtra(EXTRA_ACTION_TYPE)) {
                            callback.onBonded(status);
                        } else if (BBDevice.this.currentAction == ACTION_UPDATE_SOFTWARE
                                || BBDevice.this.currentAction == ACTION_WRITE_USER_DATA
                                || BBDevice.this.currentAction == ACTION_READ_SETTINGS) {
                            BBDevice.this.currentAction = ERROR_NONE_ACTION;
                            logInfo("onBonded() is called");
                            callback.onBonded(status);
                        } else if (status == 270 || status == 256) {
                            callback.onBonded(status);
                        }
                        break;
                    // Other actions report their real results straight from onDataReceived or
                    // onDataSend. Here only the codes 270 and 256 are forwarded, as a read or a
                    // write according to the action-type extra, which defaults to ACTION_READ's
                    // value 0.
                    default:
                        if (status == 270 || status == 256) {
                            actionType = intent.getIntExtra(EXTRA_ACTION_TYPE, 0);
                            if (actionType == ActionType.ACTION_READ.getValue()) {
                                callback.onDataRead(currentAction, status, null, null);
                            } else {
                                callback.onDataWritten(currentAction, status);
                            }
                        }
                }

            }
        }
    };

	/**
	 * timeout and retry keep their defaults of 10 and 5 until setTimeouts is called. currentAction
	 * starts idle, but checkReady still refuses until a connect reaches STATE_SERVICES_FOUND.
	 */
	public BBDevice(Context context) {
		this.context = context;
        currentAction = ERROR_NONE_ACTION;
		autoConnect = false;
		connectionState = STATE_DISCONNECTED;
        timeout = 10;
        retry = 5;

		initBluetooth(context);
	}

    /**
     * True when any BBDevice has a live GATT connection, since connectedInstance is static.
     */
    public static boolean isConnected() {
        return connectedInstance != null;
    }
	public int getConnectionState() {
		return connectionState;
	}
	

	/**
	 * Returns false without posting while a connect is in progress or already done (connecting,
	 * ready or services found). From any other state, including disconnecting, it stores the
	 * callback and posts connectDevice; the result arrives later as onConnectCompleted.
	 */
	public boolean connect(final String address, boolean autoReconnect, BBDeviceCallback callback) {
		if (connectionState != STATE_CONNECTING && connectionState != STATE_READY && connectionState != STATE_SERVICES_FOUND) {

			this.callback = callback;
			autoConnect = autoReconnect;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectDevice(address);
                }
            });
			return true;
		} else {
			return false;

		}
	}
	
	/**
	 * Runs on the handler thread. It sets ACTION_NONE before the GATT connect so that the
	 * broadcast from onServicesDiscovered is read as the connect result. It drops any previous
	 * GATT first, and it unregisters the receiver before registering it again so it is never
	 * registered twice.
	 */
	private void connectDevice(String address) {
		connectionState = STATE_CONNECTING;
		currentAction = ACTION_NONE;
		
		disconnectGatt();
		cleanup();

		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.unregisterReceiver(progressReceiver);
		IntentFilter filter = createProgressFilter();
		manager.registerReceiver(progressReceiver, filter);

		/* a short LE scan before the very first connection */
		if (initialScanNeeded) {
			// Thread.sleep blocks the handler thread for the whole scan, so requests posted
			// meanwhile wait about two seconds.
			bluetoothAdapter.startLeScan(leScanCallback);
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			bluetoothAdapter.stopLeScan(leScanCallback);
			initialScanNeeded = false;
		}
		
		logInfo("Connecting to the device..." + address + ",thread id=" + Thread.currentThread().getId());
		bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
		if (bluetoothDevice != null) {
			logInfo("connectGatt...");

			// A non-null result only means the attempt started. Success arrives through
			// gattCallback, first as onConnectionStateChange and then as onServicesDiscovered.
			bluetoothGatt = bluetoothDevice.connectGatt(context, autoConnect, gattCallback);
			if (bluetoothGatt == null) {
				logError("connectGatt failed");
				connectionState = BBDevice.STATE_DISCONNECTED;
                // Sent as ACTION_NONE, so it surfaces as onConnectCompleted(272) and the receiver
                // returns the device to idle.
                broadcastProgress(currentAction, 272);
			}
		} else {
			logError("get remote device error: address=" + address);
			connectionState = BBDevice.STATE_DISCONNECTED;
            broadcastProgress(currentAction, 272);

		}
		
		logInfo("connecting successfully");
	}


    
	private IntentFilter createProgressFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PROGRESS_BROADCAST);
		filter.addAction(ACTION_CONNECTION_BROADCAST);
		return filter;
	}

    /**
     * Returns false only when already disconnected. Otherwise disconnectDevice runs on the handler
     * thread, and its result arrives as onDisconnectCompleted.
     */
    public boolean disconnect2() {
        if (connectionState == STATE_DISCONNECTED) {
            return false;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    disconnectDevice();
                }
            });
        }

        return true;
    }
    /**
     * this method must be running on work thread
     */
	private void disconnectDevice() {

        // A second disconnect while one is underway closes the GATT at once and reports 272.
        if (connectionState == STATE_DISCONNECTING) {
            cleanup();
            connectionState = BBDevice.STATE_DISCONNECTED;
            broadcastProgress(ACTION_DISCONNECT, 272);
        } else {
            // A connect in progress gets up to three two-second waits to reach STATE_READY or
            // STATE_SERVICES_FOUND before the disconnect goes ahead.
            if (connectionState == BBDevice.STATE_CONNECTING) {
                int retry = 3;
                logInfo("during connecting, wait...");
                waitForConnect(retry);
            }
			logInfo("Start disconnecting,thread id=" + Thread.currentThread().getId());
            connectionState = STATE_DISCONNECTING;

            /* stop the bbcp manager if it is running*/
            if (currentAction != ERROR_NONE_ACTION && currentAction != ACTION_NONE) {
                logInfo("disconnect bbcp manager");
                BbcpManager bm = getBbcpManager();
                bm.disconnect();
                bm.closeBluetoothGatt();
            }

            // With ACTION_DISCONNECT set, handleGattState answers the coming disconnect by setting
            // errorCode to 0 and waking waitForDisconnect, instead of broadcasting a link loss.
            currentAction = ACTION_DISCONNECT;

            logInfo("Disconnecting to the device...");
            if (bluetoothGatt != null) {

                if (bluetoothDevice != null) {
                    // The system's own GATT state decides whether a disconnect request is needed;
                    // a link that is already down skips the request and the wait.
                    int db = bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT);
                    logInfo("bluetoothManager connect state=" + db);

                    if (db == BluetoothProfile.STATE_CONNECTED || db==BluetoothProfile.STATE_CONNECTING){
                        logInfo("gatt disconnect");
                        disconnectGatt();
                        // Up to two two-second waits. If the link has not dropped by then, cleanup
                        // below closes the GATT anyway.
                        int retry = 2;
                        // now, wait for actual disconnection
                        waitForDisconnect(retry);
                    }

                } else {
                    logError("null bluetooth device");
                    broadcastProgress(ACTION_DISCONNECT, 272);
                }
                cleanup();
                connectionState = BBDevice.STATE_DISCONNECTED;
                // errorCode is 0 if handleGattState saw the disconnect, or the 0x400 code if
                // onConnectionStateChange reported a failure. On a timeout it keeps whatever it
                // held before.
                broadcastProgress(currentAction, errorCode);

                logInfo("bluetooth gatt disconnect()");
            } else {
                logError("null bluetooth gatt");
                broadcastProgress(ACTION_DISCONNECT, 272);
            }
        }
	}
	
	/**
	 * Part of the work runs on the calling thread: it drops any old DfuManager, registers this
	 * object for DFU callbacks and refreshes the GATT cache, then posts the update. It
	 * dereferences bluetoothDevice directly, so a connect must have set it first. The result
	 * arrives as onDisconnected through onUploaded.
	 */
	public void updateSoftware(final String deviceAddress, final Uri firmwarePackage) {
        releaseDfuManager();
        getDfuManager().setGattCallbacks(this, context);
		final String deviceName = bluetoothDevice.getName();
        /* clean the service cache that might resist the update progress */
        refreshGattCache(bluetoothGatt);

        handler.post(new Runnable() {
            @Override
            public void run() {
                runSoftwareUpdate(deviceAddress, firmwarePackage, deviceName);
            }
        });
	}

    /**
     * Closes and forgets the DfuManager so getDfuManager builds a fresh one next time.
     */
    private void releaseDfuManager() {
        if (dfuManager != null) {
            dfuManager.close();
            dfuManager = null;
        }
    }
	/**
	 * Sets ACTION_BIND so that a disconnect during the reset only wakes waitForClosed, skipping
	 * the cleanup and link-loss broadcast in handleGattState's default branch. A device already
	 * named DFU_TARGET_NAME goes straight to the upload. Otherwise command 9 is sent, the thread
	 * waits for the link to drop, the cached GATT is refreshed and closed, and a scan for the same
	 * address waits for the device to appear again.
	 */
	private void runSoftwareUpdate(String deviceAddress, Uri firmwarePackage, String deviceName) {
		currentAction = ACTION_BIND;

		String address = bluetoothDevice.getAddress();
		logInfo("_updateSoftware, name=" + deviceName + ", address=" + address);

		if (deviceName != null && deviceName.equals(DFU_TARGET_NAME)) {
			// Device is in DFU mode, proceed
		} else {
			logInfo("starting bbcp to reset device");
			BbcpManager bbcp = getBbcpManager();
			bbcp.connect(context, bluetoothDevice);
			bbcp.sendCommand(new BbcpCommand((byte) 0, (byte) 9, nextSequence()));

			logInfo("waiting for disconnection");
			// waitForClosed has no time limit; it returns once connectionState becomes
			// STATE_DISCONNECTED and lock is notified.
			waitForClosed();

			bbcp.disconnect();
			bbcp.closeBluetoothGatt();

			/* as we got a disconnect, re-connect */
			logInfo("clean the cache of gatt...");
			refreshGattCache(bluetoothGatt);

			bluetoothGatt.close();
			bluetoothDevice = null;

			logInfo("Scanning the device...");

			/*
			 * Let's use scan to decide when the device gets ready instead of
			 * doing an infinite loop
			 */
			scanFinished = false;

			BleScanner scan = getScanner();
			// scanCallback ends waitForScan when the scanner reports a device; waitForScan also
			// has no time limit.
			scan.startScan(null, scanCallback, address);

			// loop until the device is scanned again
			waitForScan();

			scan.stop();

			// reassign the device
			bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);

		}

		logInfo("starting dfu manager: device name=" + bluetoothDevice.getName());

		// The upload runs through DfuManager on the handler thread; its outcome comes back through
		// onUploaded.
		DfuManager dfu = getDfuManager();
		dfu.connect(context, bluetoothDevice);
		dfu.uploadFirmware(deviceAddress, firmwarePackage);
		dfu.disconnect();
		dfu.closeBluetoothGatt();
	}

    /**
     * When checkReady fails, the refusal is reported with its code (256 or 270) under
     * ACTION_READ_SETTINGS with the write type. Otherwise sendUserBind is posted. Every outcome
     * reaches the caller as onBonded.
     */
    public void bindUser(final String address) {
        if (!checkReady()) {
            broadcastActionProgress(ACTION_READ_SETTINGS, errorCode, ActionType.ACTION_WRITE);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendUserBind(address);
                }
            });
        }
    }
	/**
	 * A two-step exchange on the handler thread. It writes the user address and waits for the
	 * reply; on status byte 2 it requests device info (command 6), waits again and parses the
	 * reply. ACTION_UPDATE_SOFTWARE makes onDataReceived store each reply in response and wake
	 * awaitResponse. Every result is broadcast as ACTION_READ_SETTINGS, which the receiver turns
	 * into onBonded and the idle state.
	 */
	private void sendUserBind(String address) {
		currentAction = ACTION_UPDATE_SOFTWARE;

		BbcpManager bbcp = getBbcpManager();

		int result = bbcp.connect(context, bluetoothDevice);
		if (result != 0) {
			broadcastProgress(ACTION_READ_SETTINGS, result);
		} else {
			try {
				logInfo("write user address: " + address);
				BbcpCommand cmd = BbcpCommand.createUserAddressCommand(nextSequence(), address);

                // Both fields are cleared before sending so awaitResponse waits for this command's
                // reply and not an earlier one.
                response = null;
				errorCode = 0;
				bbcp.sendCommand(cmd);
				
				logInfo("waiting for response");
				byte[] response = awaitResponse();
				
				// With no reply the code is 256 if the link dropped during the wait, and 269
				// otherwise.
				if (response == null) {
					if (errorCode != 256) {
						errorCode = 269;
					}
					broadcastProgress(ACTION_READ_SETTINGS, errorCode);
				} else if (errorCode == 0 && response[0] == 2) {
					logInfo("read device info");

                    this.response = null;
                    errorCode = 0;
					BbcpCommand request = new BbcpCommand((byte) 0, (byte) 6, nextSequence());
					bbcp.requestData(request);

					logInfo("waiting for response of device info");

					byte[] info = awaitResponse();
					// A missing info reply becomes 274 unless the link dropped (256). A reply that
					// arrives with a nonzero status also goes to the error branch below.
					if (info == null) {
						logError("response is null for device info");
						if (errorCode != 256) {
							errorCode = 274;
						}
					} 
					if (errorCode != 0) {
						broadcastProgress(ACTION_READ_SETTINGS, errorCode);
					} else {
						if (parseDeviceInfo(info)) {
							broadcastProgress(ACTION_READ_SETTINGS, errorCode);
						}
					}
				} else {
					logInfo("bind error: statusCode=" + response[0]);
					// The device's status byte is kept in the low bits, so a status byte of 3 is
					// reported as 0x200 | 3 = 515.
					broadcastProgress(ACTION_READ_SETTINGS, 0x200 | response[0]);
                }
                
                // Inside the try the BBCP session is closed on both the success and error paths,
                // and the catch below closes it too before reporting 265.
                bbcp.disconnect();
                bbcp.closeBluetoothGatt();

			} catch (BbcpValidationException e) {
				bbcp.disconnect();
				bbcp.closeBluetoothGatt();
				broadcastProgress(ACTION_READ_SETTINGS, 265);
			}
		}
	}

	/**
	 * Keeps the values for the keys UD, MN, IV and CP; a missing key leaves its field null. It
	 * always returns true.
	 */
	private boolean parseDeviceInfo(byte[] info) {
		TreeMap<String, String> map = BbcpData.unpackAsciiPayload(info);
		
		uuid = map.get("UD");
		model = map.get("MN");
		version = map.get("IV");
		cp = map.get("CP");

		logInfo("uuid=" + uuid);
		logInfo("model=" + model);
		logInfo("version=" + version);
		
		return true;
	}
	
	/**
	 * Waits on lock until a reply arrives, errorCode turns nonzero or the link drops, then returns
	 * the response field. A drop forces errorCode to 256 even if a reply arrived at the same
	 * moment. The caller must clear response and errorCode first, or the wait ends at once. An
	 * interrupt ends the wait early with errorCode unchanged.
	 */
	private byte[] awaitResponse() {
        try {
            synchronized (lock) {
                while (connectionState != STATE_DISCONNECTED && response == null && errorCode == 0) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            logException("Sleeping interrupted", e);
        }
		if (connectionState == STATE_DISCONNECTED) {
			errorCode = 256; 
		}
		return response;
	}
	
	/**
	 * Sends command 13 under ACTION_READ_FILE_LIST. onDataReceived unpacks a successful reply as
	 * key/value text and passes it to onDataRead.
	 */
	public void readLogFileList() {
		if (!checkReady()) {
			broadcastActionProgress(ACTION_READ_FILE_LIST, errorCode, ActionType.ACTION_READ);
		} else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentAction = ACTION_READ_FILE_LIST;

                    BbcpManager bbcp = getBbcpManager();

                    int result = bbcp.connect(context, bluetoothDevice);
                    if (result != 0) {
                        // A failed BBCP connect takes the same onDataReceived path as a real
                        // reply, so the caller gets onDataRead with the connect's code and no
                        // data.
                        onDataReceived(result, null, null);
                    } else {
                        BbcpCommand cmd = new BbcpCommand((byte) 0, (byte) 13, nextSequence(), null);
                        bbcp.requestData(cmd);
                        bbcp.disconnect();
                        bbcp.closeBluetoothGatt();
                    }
                }
            });

		}
	}
	
	/**
	 * A refusal and a failed BBCP connect both end in onDataWritten with ACTION_WRITE_FILE: the
	 * refusal through the receiver's default case, the connect failure through onDataSend.
	 */
	public void writeSettings(final TreeMap<String, String> map) {
		if (!checkReady()) {
			broadcastActionProgress(ACTION_WRITE_FILE, errorCode, ActionType.ACTION_WRITE);
		} else {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendSettings(map);
                }
            });

		}
	}

	private void sendSettings(TreeMap<String, String> map) {
		currentAction = ACTION_WRITE_FILE;

		BbcpManager bbcp = getBbcpManager();

		int result = bbcp.connect(context, bluetoothDevice);
		if (result != 0) {
			onDataSend(result);
		} else {
			BbcpCommand cmd = BbcpCommand.createWriteProfileCommand(nextSequence());
            bbcp.sendData(cmd,map);
            bbcp.disconnect();
            bbcp.closeBluetoothGatt();
		}
	}

    public void writeStringValue(final String value, final int categoryCommand) {
        if (!checkReady()) {
            broadcastActionProgress(ACTION_WRITE_STRING_VALUE, errorCode, ActionType.ACTION_WRITE);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendStringValue(value, categoryCommand);
                }
            });
        }
    }

	/**
	 * Sends command 14 and hands sendFile the string, the category packed by BbcpData.intToBytes,
	 * and the retry count. It is public, but unlike writeStringValue it neither checks readiness
	 * nor moves to the handler thread.
	 */
	public void sendStringValue(String value, int categoryCommand) {
		currentAction = ACTION_WRITE_STRING_VALUE;

        BbcpManager bbcp = getBbcpManager();

        int result = bbcp.connect(context, bluetoothDevice);
        if (result != 0) {
            onDataSend(result);
        } else {
            BbcpCommand cmd = new BbcpCommand((byte) 0, (byte) 14, nextSequence(), null);
            bbcp.sendFile(cmd, value, BbcpData.intToBytes(categoryCommand), retry);
            bbcp.disconnect();
            bbcp.closeBluetoothGatt();
        }
	}
	
	public void writeDataBlock(final DataBlock block) {
		if (!checkReady()) {
			broadcastActionProgress(ACTION_WRITE_BLOCK, errorCode, ActionType.ACTION_WRITE);
		} else {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendDataBlock(block);
                }
            });
		}
	}
	
	/**
	 * The block's bytes go out as an alarm-settings write. A BbcpValidationException closes the
	 * session and reports 265 through onDataSend.
	 */
	private void sendDataBlock(DataBlock block) {
		currentAction = ACTION_WRITE_BLOCK;
		
		BbcpManager bbcp = getBbcpManager();
		

		int result = bbcp.connect(context, bluetoothDevice);
		if (result != 0) {
			onDataSend(result);
		} else {
			BbcpCommand cmd = BbcpCommand.createWriteAlarmSettingsCommand(nextSequence());

			try {
				bbcp.sendData(cmd, block.getBytes());
				
				bbcp.disconnect();
	            bbcp.closeBluetoothGatt();
			} catch (BbcpValidationException e) {
				e.printStackTrace();
				bbcp.disconnect();
				bbcp.closeBluetoothGatt();
				onDataSend(265);
			}
		}
	}

    public void writeTime(final Date date) {
        if (!checkReady()) {
            broadcastActionProgress(ACTION_WRITE_DEVICE_ID, errorCode, ActionType.ACTION_READ);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendTime(date);
                }
            });
        }
    }
	/**
	 * Runs under ACTION_WRITE_DEVICE_ID, and writeTime reports its refusals under the same code as
	 * a read, so the receiver calls onDataRead. A failed connect also goes through onDataReceived.
	 * A validation error instead goes through onDataSend with 265, so it arrives as onDataWritten.
	 */
	private void sendTime(Date date) {
        currentAction = ACTION_WRITE_DEVICE_ID;

        BbcpManager bbcp = getBbcpManager();

        int result = bbcp.connect(context, bluetoothDevice);
        if (result != 0) {
            onDataReceived(result, null, null);
        } else {
            try {
                BbcpCommand cmd = BbcpCommand.createReadLogDataCommand(nextSequence(), date);
                bbcp.requestData(cmd);

                bbcp.disconnect();
                bbcp.closeBluetoothGatt();
            } catch (BbcpValidationException e) {
                e.printStackTrace();
                bbcp.disconnect();
                bbcp.closeBluetoothGatt();
                onDataSend(265);
            }
        }
	}

	public void writeShortValue(final int category, final short value) {
		if (!checkReady()) {
			broadcastActionProgress(ACTION_WRITE_SHORT_SETTING, errorCode, ActionType.ACTION_WRITE);
		} else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendShortValue(category, value);
                }
            });

		}
	}
	
	private void sendShortValue(int category, short value) {
		currentAction = ACTION_WRITE_SHORT_SETTING;
		
		// The payload is six bytes: the first four bytes of BbcpData.intToBytes(category), then
		// the short with its high byte first. For value 0x1234, bytes[4] is 0x12 and bytes[5] is
		// 0x34; for -1 both are 0xFF.
		byte[] bytes = new byte[6];
		byte[] header = BbcpData.intToBytes(category);
		
		// intToBytes must return at least four bytes, or arraycopy throws.
		System.arraycopy(header, 0, bytes, 0, 4);
		
		bytes[5] = (byte)(value & 0x00FF);
		bytes[4] = (byte)((value >> 8) & 0x00FF);
		BbcpManager bbcp = getBbcpManager();

		int result = bbcp.connect(context, bluetoothDevice);
		if (result != 0) {
			onDataSend(result);
		} else {
				BbcpCommand cmd = new BbcpCommand((byte) 0, 
						(byte) 10, nextSequence(), bytes);
            // Sent as command 10. onDataReceived's ACTION_WRITE_SHORT_SETTING branch turns a
            // one-byte reply other than 2 into 0x200 | that byte.
            bbcp.sendCommand(cmd);
            bbcp.disconnect();
            bbcp.closeBluetoothGatt();

		}
	}

	public void readUserData() {
		if (!checkReady()) {
			broadcastActionProgress(ACTION_SYNC_STATE, errorCode, ActionType.ACTION_READ);
		} else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendReadUserData();
                }
            });

		}
	}
	
	/**
	 * Sends command 7 under ACTION_SYNC_STATE. Its reply reaches onDataRead through the generic
	 * branch, with no parsed map.
	 */
	private void sendReadUserData() {
		currentAction = ACTION_SYNC_STATE;
		
		BbcpManager bbcp = getBbcpManager();

		int result = bbcp.connect(context, bluetoothDevice);
		if (result != 0) {
			onDataReceived(result, null, null);
			return;
		}
		
		BbcpCommand cmd = new BbcpCommand((byte) 0, 
				(byte) 7, nextSequence());
        bbcp.sendCommand(cmd);
        bbcp.disconnect();
        bbcp.closeBluetoothGatt();
	}
	
	public void readDeviceStatus() {
		if (!checkReady()) {
			broadcastActionProgress(ACTION_READ_DEVICE_STATUS, errorCode, ActionType.ACTION_READ);
		} else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendReadDeviceStatus();
                }
            });

		}
	}

	/**
	 * Sends command 11 under ACTION_READ_DEVICE_STATUS. onDataReceived handles that code by
	 * parsing the reply as log file entries and calling onLogFileListRead.
	 */
	private void sendReadDeviceStatus() {
		currentAction = ACTION_READ_DEVICE_STATUS;

		BbcpManager bbcp = getBbcpManager();

		int result = bbcp.connect(context, bluetoothDevice);
		if (result != 0) {
			onDataReceived(result, null, null);
		} else {
			BbcpCommand cmd = new BbcpCommand((byte) 0,
					(byte) 11, nextSequence(), null);
            bbcp.requestData(cmd);
            bbcp.disconnect();
            bbcp.closeBluetoothGatt();
		}
	}

	public void readFile(final int id, final byte type) {
		if (!checkReady()) {
			broadcastActionProgress(ACTION_READ_USER_DATA, errorCode, ActionType.ACTION_READ);
		} else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendReadFile(id, type);

                }
            });
		}
	}
	
	/**
	 * Runs under ACTION_READ_USER_DATA. The log-file command carries id and type, and requestData
	 * gets the timeout from setTimeouts.
	 */
	private void sendReadFile(int id, byte type) {
		currentAction = ACTION_READ_USER_DATA;

		BbcpManager bbcp = getBbcpManager();

		int result = bbcp.connect(context, bluetoothDevice);
		if (result != 0) {
			onDataReceived(result, null, null);
		} else {

			String info = "read file id=" + id + ", type=" + type;
			logInfo(info);
			BbcpCommand cmd = BbcpCommand.createReadLogFileCommand(nextSequence(), id, type);
            bbcp.requestData(cmd, timeout);
            bbcp.disconnect();
            bbcp.closeBluetoothGatt();
		}
	}

    /**
     * Affects only requests started afterwards: sendReadFile reads timeout and sendStringValue
     * reads retry.
     */
    public void setTimeouts(short timeout, short retry) {
        this.timeout = timeout;
        this.retry = retry;

    }

    /**
     * Runs on the calling thread, not the handler. The outcome arrives later through
     * onDescriptorWrite as onEnableNotifyCompleted. A failed checkReady is reported with its
     * reason (256 or 270).
     */
    public void setNotify(boolean flag) {
        if (!checkReady()) {
            broadcastActionProgress(ACTION_WRITE_SETTINGS, errorCode, ActionType.ACTION_WRITE);
        } else {
            currentAction = ACTION_WRITE_SETTINGS;
            // Looks up the BBCP data characteristic on the live GATT. A missing service or
            // characteristic is reported as 267 while currentAction is still
            // ACTION_WRITE_SETTINGS, and the receiver then resets it to idle.
            BluetoothGattService service = bluetoothGatt.getService(BbcpManager.BBCP_DATA_SERVICE_UUID);
            if (service == null) {
                logError("Device has no required service");
                broadcastProgress(currentAction, 267);
            } else {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(BbcpManager.BBCP_DATA_UUID);
                if (characteristic == null) {
                    logError("Device has no required characteristic");
                    broadcastProgress(currentAction, 267);
                } else {
                    writeCccd(bluetoothGatt, characteristic, flag);
                }

            }
        }

    }
    /*
     * Abort the current action
     */
    public boolean abortAction() {
        // -1 is ERROR_NONE_ACTION. When idle, it removes every runnable still queued on the
        // handler and returns false; a request that is already running is not touched. Otherwise
        // it asks BbcpManager to abort and returns true, without changing currentAction here.
        if (currentAction == -1) {
            logInfo("abort none");
            handler.removeCallbacksAndMessages(null);
            return false;
        }

        BbcpManager bm = getBbcpManager();
        bm.abortTask();

        return true;

    }

	public String getUuid() {
		return uuid;
	}

	public String getVersion() {
		return version;
	}

	public String getModel() {
		return model;
	}

	/**
	 * Created on first use and kept, so later firmware updates reuse the same scanner.
	 */
	public BleScanner getScanner() {
		if (scanner == null) {
			scanner = new BleScanner(bluetoothAdapter, context);
		}

		return scanner;
	}
	/**
	 * Called from onConnectionStateChange and from the connection broadcast. The disconnected
	 * branch picks its reaction from currentAction, and each of its paths sets STATE_DISCONNECTED
	 * before waking threads that wait on lock.
	 */
	private void handleGattState(final BluetoothGatt gatt, int newState) {

		if (newState == BluetoothProfile.STATE_CONNECTED) {
			logInfo("Connected to GATT server");
			connectionState = STATE_READY;

			// discoverServices is posted to the handler thread instead of being called inside the
			// GATT callback. A failure sets errorCode to 261, closes the GATT and ends the connect.
			handler.post(new Runnable() {
				@Override
				public void run() {
					boolean result = gatt.discoverServices();
					logInfo("Attempting to start service discovery..." + (result ? "succeed" : "failed"));
					if (!result) {
						logError("discover services failed");
						errorCode = 261;
						connectionState = STATE_DISCONNECTED;
						disconnectGatt();
						cleanup();
						broadcastProgress(ACTION_NONE, errorCode);
					}
				}
			});


		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			logInfo("Disconnected from GATT server");
			connectionState = STATE_DISCONNECTED;


            // During a firmware reset only waitForClosed is woken; runSoftwareUpdate closes its
            // own sessions afterwards.
            if (currentAction == ACTION_BIND) {
                logInfo("device reset");
                synchronized (lock) {
                    lock.notifyAll();
                }
            } else if (currentAction == ACTION_DISCONNECT) {
                errorCode = BluetoothGatt.GATT_SUCCESS;
                synchronized (lock) {
                    lock.notifyAll();
                }
            } else {
                // Any other drop is an unexpected link loss. The GATT is closed, the receiver
                // reports onConnectStateChanged, and any thread blocked on lock, such as one in
                // awaitResponse, is woken to see the new state.
                disconnectGatt();
                cleanup();
                broadcastProgress(ERROR_NONE_ACTION, BluetoothGatt.GATT_SUCCESS);
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
		}
	}

	/**
	 * Returns false before the handler thread is created when no BluetoothManager or adapter is
	 * available. On success it registers this object for BbcpManager callbacks and starts the
	 * HandlerThread that every posted request runs on.
	 */
	private boolean initBluetooth(Context context) {
		
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

			if (bluetoothManager == null) {
				logError("Unable to initialize BluetoothManager.");
				return false;
			}
		}
		
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			logError("Unable to obtain a BluetoothAdapter.");
			return false;
		}
		
        BbcpManager manager = getBbcpManager();
		manager.setGattCallbacks(this, context);

		HandlerThread t = new HandlerThread("BBDevice");
        t.start();
        handlerLooper = t.getLooper();
        handler = new Handler(handlerLooper);

        return true;
	}

    /**
     * Sets scanFinished before notifying under lock, so waitForScan cannot miss the wake-up
     * whether or not it is already waiting.
     */
    private final BleScanner.ScanCallback scanCallback = new BleScanner.ScanCallback() {
        @Override
        public void onDeviceScanned(String deviceName, String serialNumber, int versionCode, byte[] slaveName) {
            logInfo("scanned device name=" + serialNumber);
            scanFinished = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    };

	/**
	 * Runs on the Bluetooth stack's callback threads, not on the handler thread, so its state
	 * changes reach the worker through lock and the volatile fields.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				handleGattState(gatt, newState);					
			} else {
				logError("Connection state change error: " + status + " newState: " + newState);
                // A failed status keeps its code in the low bits, so a status of 8 becomes 0x408 =
                // 1032.
                errorCode = status | 0x400;
				handleConnectionFailed(gatt, newState);
			}

            // connectedInstance follows newState even when status reports a failure.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectedInstance = BBDevice.this;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectedInstance = null;
            }
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Captured before any change so the broadcast carries the action that was running when
			// discovery ended.
			final int action = currentAction;
			int result = BluetoothGatt.GATT_SUCCESS;
			
			if (status == BluetoothGatt.GATT_SUCCESS) {
				logInfo("Services discovered");
				connectionState = STATE_SERVICES_FOUND;
			} else {
				logError("Service discovery error: " + status);
				connectionState = STATE_DISCONNECTED;
				result = status | 0x400;
				disconnectGatt();
				cleanup();
			}

			// currentAction is ACTION_NONE during a connect, so this lands in the receiver's
			// ACTION_NONE case and becomes onConnectCompleted. The status sent is GATT_SUCCESS,
			// or for a failed discovery the status with 0x400 set, after the GATT is closed.
			broadcastProgress(action, result);
		}


		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (CCCD_UUID.equals(descriptor.getUuid())) {
					// The first byte of the written value decides: 0x01 means notifications were
					// switched on, and anything else means off.
					notificationsEnabled = descriptor.getValue()[0] == 0x01;
                    logInfo("descriptor enable=" + String.valueOf(notificationsEnabled));
                    errorCode = BluetoothGatt.GATT_SUCCESS;
				}
			} else {
				logError("Descriptor write error: " + status);
                errorCode = status | 0x400;
			}
			
			// Only a write started by setNotify is broadcast; otherwise errorCode is updated
			// without a report.
			if (currentAction == ACTION_WRITE_SETTINGS) {
				final int action = currentAction;
				broadcastProgress(action, errorCode);

			}
		}
	
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Stored under lock; the receiver copies it under the same lock.
			synchronized (lock) {
				lastCharacteristicValue = characteristic.getValue();
			}
			// ACTION_WRITE_TIME serves as the notification code; the receiver forwards the value
			// only while notificationsEnabled is true.
			broadcastProgress(ACTION_WRITE_TIME, BluetoothGatt.GATT_SUCCESS);
		}
	};

	protected void handleConnectionFailed(BluetoothGatt gatt, int newState) {
        // During a connect the failure is sent as ACTION_NONE and reaches onConnectCompleted with
        // the 0x400 code. Otherwise a dropped link is marked disconnected, and during a disconnect
        // or a drop the waiting thread is woken; a disconnect's code goes out later with
        // onDisconnectCompleted.
        if (currentAction == ACTION_NONE) {

            logInfo("handleConnectionFailed");
            /* during connection */
            connectionState = BBDevice.STATE_DISCONNECTED;
            cleanup();
            broadcastProgress(currentAction, errorCode);

        } else {
            // When newState is not STATE_DISCONNECTED, connectionState is kept, and only a running
            // disconnect is woken.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = BBDevice.STATE_DISCONNECTED;
            }
            if (currentAction == ACTION_DISCONNECT || connectionState == BBDevice.STATE_DISCONNECTED) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }
	}

	private void logError(String s) {
		Log.e(TAG, s);
	}

	private void logException(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}

	private void logInfo(String s) {
		Log.i(TAG, s);
	}

	private DfuManager getDfuManager() {
		if (dfuManager == null) {
			dfuManager = new DfuManager();
		}
		return dfuManager;
	}

	/**
	 * Created on first use. initBluetooth calls this early so the callbacks are registered before
	 * any request.
	 */
	private BbcpManager getBbcpManager() {
		if (bbcpManager == null) {
			bbcpManager = new BbcpManager();
		}
		return bbcpManager;
	}
	private void broadcastConnectionState(int state) {
		final Intent intent = new Intent(ACTION_CONNECTION_BROADCAST);
		intent.putExtra(EXTRA_CONNECTION_STATE, state);
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.sendBroadcast(intent);
	}

	/**
	 * Adds EXTRA_ACTION_TYPE, which the receiver takes as a refusal from checkReady; every call
	 * here sits in a failed checkReady branch.
	 */
	private void broadcastActionProgress(int action, int progress, ActionType type) {
		final Intent intent = new Intent(ACTION_PROGRESS_BROADCAST);
		intent.putExtra(EXTRA_STATUS, progress);
		intent.putExtra(EXTRA_ACTION, action);
		intent.putExtra(EXTRA_ACTION_TYPE, type.getValue());
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.sendBroadcast(intent);
	}
	/**
	 * Delivery is asynchronous, so the receiver compares the action against currentAction as it is
	 * when the intent arrives, not when it was sent.
	 */
	private void broadcastProgress(int action, int progress) {
		final Intent intent = new Intent(ACTION_PROGRESS_BROADCAST);
		intent.putExtra(EXTRA_STATUS, progress);
		intent.putExtra(EXTRA_ACTION, action);
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.sendBroadcast(intent);
	}
	
	/**
	 * Cycles 1 to 7 and then 0: starting from 0 the calls return 1, 2, ..., 7, then 8 % 8 = 0,
	 * then 1 again.
	 */
	private byte nextSequence() {
		sequence++;
		sequence %= 8;
		
		return sequence;
	}
	
	/**
	 * Waits with no time limit until a disconnect sets STATE_DISCONNECTED and notifies; an
	 * interrupt ends it early.
	 */
	private void waitForClosed() {
		try {
			synchronized (lock) {
				while (connectionState != BBDevice.STATE_DISCONNECTED) {
					lock.wait();
				}
			}
		} catch (InterruptedException e) {
			logException("Sleeping interrupted", e);
		}	
	}
	
	/**
	 * Waits up to times periods of two seconds, or less when notified, for STATE_READY or
	 * STATE_SERVICES_FOUND; for times = 3 that is about six seconds at most. handleGattState's
	 * connected branch and onServicesDiscovered do not notify lock, so the state is rechecked
	 * every two seconds.
	 */
	private void waitForConnect(int times) {
        try {
            synchronized (lock) {
                while (connectionState != BBDevice.STATE_READY &&
                        connectionState != BBDevice.STATE_SERVICES_FOUND && times > 0) {
                    lock.wait(2000);
                    if (times > 0) {
                        times--;
                    }
                    logInfo(String.format("wait connect wake: connectionState=%d, error=%d, waitCount=%d",
                            connectionState, errorCode, times));
                }
                if (times == 0) {
                    logError("wait connect timeout");
                }
                logInfo(String.format("wait connect leave: connectionState=%d, error=%d, waitCount=%d",
                        connectionState, errorCode, times));
            }
        } catch (InterruptedException e) {
            logException("Sleeping interrupted", e);
        }
	}
	
	/**
	 * Relies on scanFinished being cleared before the scan starts, as runSoftwareUpdate does;
	 * otherwise it returns at once.
	 */
	private void waitForScan() {
        try {
            synchronized (lock) {
                while (!scanFinished) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            logException("Sleeping interrupted", e);
        }

	}

	/**
	 * Calls BluetoothGatt's hidden refresh method by reflection to drop cached services. Any
	 * failure, including a null gatt, is logged and ignored.
	 */
	private void refreshGattCache(BluetoothGatt gatt) {
		try {
			Method refreshMethod = gatt.getClass().getMethod("refresh");
			if (refreshMethod != null) {
				boolean success = (Boolean) refreshMethod.invoke(gatt);
				logInfo("Refreshing result: " + success);
			}
		} catch (Exception e) {
			logException("An exception occured while refreshing device", e);
		}

	}

    /**
     * Connection is checked before busy, so a device that is neither ready nor idle reports 256.
     * Neither refusal changes currentAction, and success sets errorCode to 0.
     */
    private boolean checkReady() {
        if (connectionState != STATE_SERVICES_FOUND) {
            logError("not connected and ready, mConnectionState=" + connectionState);
            errorCode = 256;
            return false;
        }
        if (currentAction != ERROR_NONE_ACTION) {
            logError("device is busy,action=" + currentAction);
            errorCode = 270;
            return false;
        }

        errorCode = BluetoothGatt.GATT_SUCCESS;
        return true;
    }

    /**
     * Turns local delivery on or off first, then writes the descriptor; the result arrives in
     * onDescriptorWrite. errorCode is cleared so that callback starts from success.
     */
    private void writeCccd(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final boolean enable) {
        errorCode = BluetoothGatt.GATT_SUCCESS;
        logInfo((enable ? "Enabling " : "Disabling") + " notifications...");
        gatt.setCharacteristicNotification(characteristic, enable);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD_UUID);
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);

    }


	@Override
	public void onProgressUpdate(int event) {
        callback.onStateChanged(event);
	}

	/**
	 * Picks its branch from currentAction at call time. For ACTION_UPDATE_SOFTWARE or
	 * ACTION_WRITE_USER_DATA it only stores the reply and wakes awaitResponse, leaving
	 * currentAction set. Each other branch except ACTION_BIND resets to idle before calling back,
	 * so the callback may start the next request.
	 */
	@Override
	public void onDataReceived(int status, byte[] response, byte[] head) {
        LogFileEntry[] ret = null;
        TreeMap<String, String> map = null;


        final int operation = currentAction;
        logInfo("onDataReceived: operation=" + operation + ",status=" + status);

		// During a firmware reset the reply is only logged.
		if (operation == ACTION_BIND) {
            logInfo("update software response=" + (response != null ? String.valueOf(response[0]) : "null"));
            if (response != null && response[0] != 0x02) {
            }
        } else if (operation == ACTION_UPDATE_SOFTWARE || operation == ACTION_WRITE_USER_DATA) {
			this.errorCode = status;
			this.response = response;
			
			synchronized (lock) {
				lock.notifyAll();
			}
		} else if (operation == ACTION_READ_DEVICE_STATUS) {
            /* received file list */
            currentAction = ERROR_NONE_ACTION;
            if (status == 0 && response != null) {
                ret = parseLogFiles(response, head);
            }
            logInfo("onLogFileListRead() is called");
            callback.onLogFileListRead(status, ret);
        } else if (operation == ACTION_WRITE_SHORT_SETTING) {
            /* received response of a write */
			currentAction = ERROR_NONE_ACTION;
            // Status 0 with a one-byte reply other than 2 becomes a device error; a reply of 5
            // gives 0x200 | 5 = 517.
            if (status == 0 && response.length == 1 && response[0] != 0x02) {
                status = 0x200 | response[0];
            }
            logInfo("onDataWrite() is called");
            callback.onDataWritten(operation,  status);
		} else {
            /* data read */
			currentAction = ERROR_NONE_ACTION;
            if (operation == ACTION_READ_FILE_LIST && response != null && status == 0) {
                map = BbcpData.unpackAsciiPayload(response);
            }
            logInfo("onDataRead() is called");

            callback.onDataRead(operation, status, response, map);
		}
	}

    /**
     * The first two bytes of head give the entry count, and each entry gets an equal share of
     * response: 60 bytes for 3 entries makes 20-byte slots at offsets 0, 20 and 40. A slot's first
     * byte is the length of its content, and a field is read only if that length covers it and the
     * bytes exist; anything else stays at LogFileEntry's default.
     */
    private LogFileEntry[] parseLogFiles(byte[] response, byte[] head) {
        LogFileEntry[] ret;
        if (head == null || head.length < 2) {
            return new LogFileEntry[0];
        }
        short count = BbcpData.toShort(head, 0);
        if (count <= 0) {
            return new LogFileEntry[0];
        }
        int logSize = response.length / count;
        ret = new LogFileEntry[count];
        for (int i = 0; i < count; i++) {
            int offset = i * logSize;

            ret[i] = new LogFileEntry();
            // The entry is created before this check, so a skipped slot still yields an empty
            // entry and the array always has count elements.
            if (offset >= response.length) {
                continue;
            }
            byte size = response[offset];

            // Layout after the length byte: start time at +1, end time at +5, length at +9, valid
            // flag at +13, offset at +14 and flags at +18.
            if (size > 4) {
                offset++;
                if (offset + 4 > response.length) {
                    continue;
                }
                ret[i].startTime =  BbcpData.toInt(response, offset);
            }
            if (size > 8) {
                offset += 4;
                if (offset + 4 > response.length) {
                    continue;
                }
                ret[i].endTime = BbcpData.toInt(response, offset);
            }
            if (size > 12) {
                offset += 4;
                if (offset + 4 > response.length) {
                    continue;
                }
                ret[i].length = BbcpData.toInt(response, offset);
            }
            if (size > 13) {
                offset += 4;
                if (offset + 1 > response.length) {
                    continue;
                }
                ret[i].valid = response[offset] == 1;
            }
            if (size > 17) {
                offset += 1;
                if (offset + 4 > response.length) {
                    continue;
                }
                ret[i].offset = BbcpData.toInt(response, offset);
            }
            if (size > 18) {
                offset += 4;
                if (offset + 1 > response.length) {
                    continue;
                }
                ret[i].flags = response[offset];
            }
        }
        return ret;
    }

    @Override
    public void onDataSend(int error) {
        final int operation = currentAction;
        currentAction = ERROR_NONE_ACTION;
        callback.onDataWritten(operation, error);
    }

	@Override
	public void onUploaded(int reason) {

        releaseDfuManager();
        // A reason of 1 is passed on as 0; every other value goes through unchanged, after the
        // DfuManager has been released.
        if (reason == 1) {
            reason = 0;
        }
        callback.onDisconnected(reason);

	}

    /**
     * Up to times two-second waits, ending early once STATE_DISCONNECTED is seen after a wake-up;
     * for times = 2 that is at most about four seconds.
     */
    protected void waitForDisconnect(int times) {

        try {
            synchronized (lock) {
                while (connectionState != BBDevice.STATE_DISCONNECTED && times > 0) {
                    lock.wait(2000);
                    if (times > 0) {
                        times--;
                    }
                    logInfo(String.format("wake: connectionState=%d, error=%d, waitCount=%d",
                            connectionState, errorCode, times));
                }
                if (times == 0) {
                    logError("disconnect timeout");
                }
                logInfo(String.format("leave: connectionState=%d, error=%d, waitCount=%d",
                        connectionState, errorCode, times));
            }
        } catch (InterruptedException e) {
            logException("Sleeping interrupted", e);
        }
    }
    /**
     * Synchronized on the instance, not on lock. It closes and forgets the GATT and clears
     * connectedInstance; thanks to the null check, a second call does nothing to the GATT.
     */
    private synchronized void cleanup() {
        logInfo("Cleaning up...");
        connectedInstance = null;
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * Only requests the disconnect and keeps the GATT object, so gattCallback still receives the
     * state change; cleanup must follow to release it.
     */
    private synchronized void disconnectGatt() {
        connectedInstance = null;
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    /**
     * The value travels as EXTRA_ACTION_TYPE; the receiver's default case compares it with
     * ACTION_READ's 0 to choose onDataRead or onDataWritten.
     */
    private enum ActionType {
        ACTION_READ(0),
        ACTION_WRITE(1);

        private int value;

        ActionType(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }
}
