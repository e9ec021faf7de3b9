/*
 * Runs a command-and-data protocol with a BLE device over GATT. Each public operation (bind,
 * sendCommand, sendData, sendFile, requestData, sendNotification) runs on the caller's thread: it
 * writes to the control-point or packet characteristic, then blocks on the inherited mLock. The
 * GATT callbacks record a response, an error code in mErrorState or a completion flag, then call
 * notifyOnGoing to wake it. With a packets-per-ACK count set, the sender pauses after each group
 * until the peer ACKs, and the receiver writes an ACK after each group. Except bind and
 * sendNotification, outcomes and progress go out as local broadcasts that mReceiver turns into
 * BbcpManagerCallbacks calls.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import im.xingzhe.lib.devices.bryton.ncs.ExtensionData;
import im.xingzhe.lib.devices.bryton.nordic.dfu.AbortedException;
import im.xingzhe.lib.devices.bryton.nordic.dfu.DeviceDisconnectedException;

import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

public class BbcpManager extends BleManager {
	/**
	 * Progress and result share one int extra key: a percentage for progress, or an error code for
	 * results, where 0 means success.
	 */
	static final String BROADCAST_PROGRESS = "com.brytonsport.bbcp.BROADCAST_PROGRESS";
	static final String BROADCAST_RESULT = "com.brytonsport.bbcp.BROADCAST_ERROR";
	
	//interval of writting data in milliseconds
	private static final int PACKAGE_SENT_INTERVAL = 10;
	
	/**
	 * Identifiers are built from raw most/least-significant bit pairs. Across this class, commands
	 * and responses travel on the control-point characteristic and data fragments on the packet
	 * characteristic.
	 */
	static public final UUID BBCP_DATA_SERVICE_UUID = new UUID(4993760298828694925L, -7259066960687485054L);
	
	 //GATT Service UUIDs  
    static public final UUID BBCP_SERVICE_UUID = new UUID(4993778990526367117L, -7259066960687485054L);
    
    // GATT Characteristic UUIDs - BBCP
    static private final UUID BBCP_CONTROL_POINT_UUID = new UUID(4993685532038006157L, -7259066960687485054L);
    /**
     * Used in both directions: writePackage sends fragments here, and notifications from it go to
     * _handleDataReceived.
     */
    static private final UUID BBCP_PACKET_UUID = new UUID(4993666840340333965L, -7259066960687485054L);
    
    
    public static final UUID BBCP_DATA_UUID= new UUID(4993741607131022733L, -7259066960687485054L);
    
    //GATT Descriptor UUIds
    static private final UUID CLIENT_CHARACTERISTIC_CONFIG = new UUID(45088566677504L, -9223371485494954757L);
    
    /**
     * Hosts the characteristic that sendNotification fills one attribute pair per write.
     */
    public static final UUID BNCS_DATA_SERVICE_UUID = new UUID(4993778844497479053L, -7259066960687485054L);
    
    private static final UUID  BNCS_PACKET_UUID = new UUID(4993704223735678349L, -7259066960687485054L);
    
    /**
     * Indexed by a 4-bit nibble in bytesToHex.
     */
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    
    //send, receive data timeout in milliseconds
    private static final long TIMEOUT_MS = 5000;
    
    /**
     * Waiters clear this before each wait(TIMEOUT_MS) and notifyOnGoing sets it. Still false after
     * wait returns means the full timeout passed with no callback.
     */
    private volatile boolean mNotified = false;
    
    //whether the current request reads data from the device
    private boolean mRead;
    
    //bbcp command
    private BbcpCommand mCommand;
    
    /**
     * Latest control-point packet that is not an ACK with status 6. writeCommand clears it, so
     * readResponse never returns a reply to an earlier command.
     */
    private BbcpCommand mResponse;
    
    /**
     * Receive-side watchdog, posted 3000 ms after an ACK is written. It is removed when the ACK
     * write completes or when new data proves the ACK arrived. If it runs, the 273 code ends the
     * wait loop in requestData, which then broadcasts 273.
     */
    private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			loge("wait and no data is coming");
			mErrorState = 273;
			notifyOnGoing();
		}
	};
	
	//how many packets have been sent since last ack
	private volatile int mPacketsSinceAck;
	
	/**
	 * Counts packets written on send, or data fragments stored on receive. On receive it is also
	 * the index: fragment n lands at byte n*18 and the next expected seqNo is this value plus 1.
	 */
	private volatile int mPacketsTransfered;
	
	//total number of packets
	private int mDataPackets;
	
	//special data(extra data) received from remote
	private byte[] mExtraData;
	
	//received data from device 
	private byte[] mData;
	
	//is the request completed? for both success and failure
	private volatile boolean mRequestCompleted;
	
	//how many packets is transfered for each ACK
	private short mNumberOfPacketsForAck = 0;
	
	/**
	 * Null until setGattCallbacks; mReceiver checks it before each callback.
	 */
	private BbcpManagerCallbacks mCallbacks = null;
	
	/**
	 * Receive side: true from the moment an ACK is written for a full group until
	 * _handleCommandWrite sees that write finish.
	 */
	private boolean mAckExpected;
	
	/**
	 * Lets a packet write be posted to mAsyncHandler with a delay. There is one shared instance,
	 * so each write() call replaces the target and buffer of any post not yet run.
	 */
	class WriteRunnable implements Runnable {
		@Override
		public void run() {
			writePackage(mGatt, mCharacteristic, mBuffer);
		}
		
		/**
		 * Only stores the arguments; the GATT write happens later in run().
		 */
		public void write(BluetoothGatt gatt, 
				BluetoothGattCharacteristic characteristic, byte[] buffer) {
			mGatt = gatt;
			mCharacteristic = characteristic;
			mBuffer = buffer;
		}
		
		private BluetoothGatt mGatt;
		private BluetoothGattCharacteristic mCharacteristic;
		private byte[] mBuffer;
	}
	
	private WriteRunnable mWriteRunnable = new WriteRunnable();
	
	//gatt callback methods
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notifications outside connection state -3 (logged elsewhere as connected and ready)
			// are dropped.
			if (mConnectionState != -3) 
				return;
			
			if (BBCP_CONTROL_POINT_UUID.equals(characteristic.getUuid())) {
				_handleRespone(gatt, characteristic);
			} else if (BBCP_PACKET_UUID.equals(characteristic.getUuid())) {
				_handleDataReceived(gatt, characteristic);
			} 
		}
		
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (mConnectionState != -3) 
				return;
			
			if (BBCP_CONTROL_POINT_UUID.equals(characteristic.getUuid())) {
				_handleCommandWrite(gatt, characteristic, status);
			} else if (BBCP_PACKET_UUID.equals(characteristic.getUuid())) {
				_handleDataWrite(gatt, characteristic, status);
			} else if (BNCS_PACKET_UUID.equals(characteristic.getUuid())) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					mBncsAttrIndex++;
					writeAttribute(gatt, characteristic);
				} else {
					loge("write notification failed:" + status);
					mExtensionData = null; 
					mBncsAttrIndex = 0;
				}
				notifyOnGoing();
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			_handleConnectionStateChange(gatt, status, newState);
		}
		
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (mConnectionState != -3)  {
				return;
			}
			
			// setCharacteristicNotification waits for this flag to match the requested state. A
			// first value byte of 1 (as in ENABLE_NOTIFICATION_VALUE) means enabled.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
					final byte[] value = descriptor.getValue();
				mNotificationsEnabled = value[0] == 1;
				}
			} else {
				loge("Descriptor write error: " + status);
				// 0x400 marks a GATT-level status; for example, status 0x85 gives 0x485.
				mErrorState = 0x400 | status;
			}
			notifyOnGoing();
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			_handleServicesDiscovered(gatt, status);
		}
	};
	
	//writting any data to device in chunks of 18 byte
	private BbcpInputStream mInputStream = null;
	
	private BbcpCommand mAbortedCommand;

	/**
	 * Formats bytes as dash-separated hex, e.g. {0x0A, 0xFF} gives "0A-FF". Sizing the array 3n-1
	 * leaves no trailing dash, but an empty array makes the size -1 and throws
	 * NegativeArraySizeException.
	 */
	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 3 - 1];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 3] = hexArray[v >>> 4];
	        hexChars[j * 3 + 1] = hexArray[v & 0x0F];
	        
	        if (j != bytes.length - 1) {
	        	hexChars[j * 3 + 2] = '-';
	        }
	    }
	    return new String(hexChars);
	}
	
	/**
	 * Turns result and progress broadcasts into callbacks. It ignores everything while mCommand is
	 * null and clears mCommand on the first result, so only one result per request reaches the
	 * callbacks.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			if (mCommand == null)
				return;
			
			if (BROADCAST_PROGRESS.equals(action)) {
				final int progress = intent.getIntExtra("com.brytonsport.bbcp.EXTRA_DATA", 0);
				if (mCallbacks != null) 
					mCallbacks.onProgressUpdate(progress);
			} else if (BROADCAST_RESULT.equals(action)) {
				logi("set mCommand null");
				mCommand = null;
				final int errorCode = intent.getIntExtra("com.brytonsport.bbcp.EXTRA_DATA", 0);
				// Read-style requests (sendCommand, requestData) get onDataReceived, with mData
				// and mExtraData only when the code is 0. Send requests get onDataSend.
				if (mRead) {
					if (errorCode == 0) {
						logi("onDataReceived is called");
						if (mCallbacks != null) 
							mCallbacks.onDataReceived(errorCode, mData, mExtraData);
					} else {
						logi("onDataReceived is called");
						if (mCallbacks != null) 
							mCallbacks.onDataReceived(errorCode, null, null);
					}
				} else {
					//sending 
					logi("onDataSend is called");
					if (mCallbacks != null)
						mCallbacks.onDataSend(errorCode);
				}
			}
		}
	};
	
	/**
	 * Delayed packet writes and the watchdog run on this dedicated looper, apart from both the
	 * blocked caller thread and the GATT callback thread.
	 */
	public BbcpManager() {
		TAG = "BbcpManager";
		
		HandlerThread t = new HandlerThread("BbcpManager");
		t.start();
		mAsyncLooper = t.getLooper();
		mAsyncHandler = new Handler(mAsyncLooper);
	}
	
	/**
	 * Returns its result code directly and broadcasts nothing. Success needs a type-1 response
	 * with the same id and seqNo whose payload starts with 2; the 0 left by readResponse is then
	 * returned. On disconnect or abort, whatever mErrorState already holds is returned.
	 */
	public int bind(String userAddress) {
		BbcpCommand cmd, response;
		if (mConnectionState != -3) {
			loge("not in connected and ready");
			mErrorState = 256;	
			return mErrorState;
		}
		
		// Clears counters, abort state and errors left by the previous request.
		resetState();
		
		logi("get service points");
		BluetoothGattCharacteristic[] points = getServicePoints();
		
		if (points == null) {
			loge("Device has no required service");
			return mErrorState;
		}
		
		BluetoothGattCharacteristic controlPoint = points[0];
		BluetoothGattCharacteristic packetPoint = points[1];
		
		logi("write user address: " + userAddress);
		mRead = true;
		
		try {
			setCharacteristicNotification(mBluetoothGatt, controlPoint, true);
			
			logi("Sending command");
			mCommand = cmd = BbcpCommand.createUserAddressCommand((byte) 1, userAddress);
			writeCommand(mBluetoothGatt, controlPoint, cmd);
			
			logi("waiting response");
			response = readResponse();
			
			logi("response is received");
			// A reply counts only if it echoes the command's id and seqNo and has type 1.
			if (response.getId() != mCommand.getId() || response.getSeqNo() != mCommand.getSeqNo() 
					|| response.getType() != 1) {
				mErrorState = 271;
				return mErrorState;
			} else {
				byte[] payload = response.getPayload();
				mData = payload;
				
				// The length check keeps an empty payload from throwing an index exception.
				if (payload.length > 0 && payload[0] == 2) {
					logi("bind successfully");
					return mErrorState;
				}
				mErrorState = 271;
			}
		} catch (BbcpException e) {//sending command failed
		} catch (DeviceDisconnectedException e) {// sending command failed
		} catch (AbortedException e) {
		} catch (BbcpValidationException e) {//program error
			mErrorState = 264;
		}
		
		return mErrorState;
	}
	
	/**
	 * Clears abort and error state before the inherited _connect. Its exceptions are swallowed, so
	 * the caller sees only mErrorState.
	 */
	public int connect(Context context, BluetoothDevice bluetoothDevice) {
		mAborted = false;
		mAbortedCommand = null;
		mErrorState = 0;
		
		try {
			_connect(context, bluetoothDevice, mGattCallback, mReceiver);
		} catch (AbortedException e) {
		} catch (DeviceDisconnectedException e) {
		}
		
		return mErrorState;
	}
	
	/**
	 * Returns null when the device lacks the service.
	 */
	BluetoothGattCharacteristic getNotificationServicePoint() {
		BluetoothGattService sp = mBluetoothGatt.getService(BNCS_DATA_SERVICE_UUID);
		if (sp == null)
			return null;
		return sp.getCharacteristic(BNCS_PACKET_UUID);
	}
	
	
	/**
	 * Callers rely on the order: control point at index 0, packet characteristic at index 1.
	 */
	BluetoothGattCharacteristic[] getServicePoints() {
		BluetoothGattService sp = mBluetoothGatt.getService(BBCP_SERVICE_UUID);
		
		if (sp == null) 
			return null;
		
		return new BluetoothGattCharacteristic[] {
			sp.getCharacteristic(BBCP_CONTROL_POINT_UUID),
			sp.getCharacteristic(BBCP_PACKET_UUID),
		};
	}
	
	/**
	 * An ACK count of 0 makes requestData send its start command with the byte 3 rather than a
	 * count.
	 */
	public void requestData(BbcpCommand cmd) {
		requestData(cmd, (short)0);
	}
	
	/**
	 * mCommand is set before the state check because mReceiver drops results while mCommand is
	 * null; otherwise the 256 failure would never reach the callbacks. On success the response
	 * payload becomes mData for onDataReceived.
	 */
	public void sendCommand(BbcpCommand cmd) {
		mRead = true;
		mCommand = cmd;
		if (mConnectionState != -3) {
			loge("not in connected and ready");
			mErrorState = 256;	
			sendResultBroadcast(256, BROADCAST_RESULT);
			return;
		}
		
		resetState();
		
		logi("get service points");
		BluetoothGattCharacteristic[] points = getServicePoints();
		
		if (points == null) {
			loge("Device has no required service");
			sendResultBroadcast(267, BROADCAST_RESULT);
			return;
		}
		
		BluetoothGattCharacteristic controlPoint = points[0];
		BluetoothGattCharacteristic packetPoint = points[1];
		
		try {
			setCharacteristicNotification(mBluetoothGatt, controlPoint, true);
			
			logi("Sending command");
			writeCommand(mBluetoothGatt, controlPoint, mCommand);
			
			logi("waiting response");
			BbcpCommand response = readResponse();
			logi("response is received");
			
			if (response.getId() != mCommand.getId() || response.getSeqNo() != mCommand.getSeqNo() 
					|| response.getType() != 1) {
				loge("packet is not response");
				sendResultBroadcast(271, 
						BROADCAST_RESULT);
			} else {
				mData = response.getPayload();
				sendResultBroadcast(0, BROADCAST_RESULT);
			}
			
		} catch (BbcpException e) {//sending command failed
			sendResultBroadcast(e.getErrorNumber(), BROADCAST_RESULT);
		} catch (DeviceDisconnectedException e) {// sending command failed
			sendResultBroadcast(256, BROADCAST_RESULT);
		} catch (AbortedException e) {
			logi("aborted exception");
			sendResultBroadcast(263, BROADCAST_RESULT);
		} catch (BbcpValidationException e) {//program error
			sendResultBroadcast(264, BROADCAST_RESULT);
		} 
	}
	
	/**
	 * With 0 packets per ACK, the sender never pauses, since each group check requires a count
	 * above 0.
	 */
	public void sendData(BbcpCommand cmd, byte[] data) {
		sendData(cmd, data, (short)0);
	} 
	
	/**
	 * _sendData blocks until the whole exchange ends or fails, so the stream is closed only after
	 * that.
	 */
	public void sendFile(BbcpCommand cmd, String fileName, byte[] extraData, short numberOfPacketsForAck) {
		mRead = false;
		mCommand = cmd;
		
		if (mConnectionState != -3)  {
			mErrorState = 256;
			sendResultBroadcast(256, BROADCAST_RESULT);
			return;
		}
		
		resetState();
		mNumberOfPacketsForAck = numberOfPacketsForAck;
		mInputStream = new BbcpFileInputStream(fileName, mCommand, extraData);
		_sendData();
		mInputStream.close();
	}
	
	/**
	 * Writes each attribute pair of the data in order. Each write's completion triggers the next
	 * from onCharacteristicWrite. Returns false on error, disconnect, interruption, or a 5 s gap
	 * with no callback. The synchronized(this) blocks here and in writeAttribute keep the caller
	 * and the callback thread from mixing up mExtensionData and the index.
	 */
	public boolean sendNotification(ExtensionData data) {
		if (mConnectionState != -3)  {
			loge("not connected and ready");
			return false;
		}
		
		BluetoothGattCharacteristic sp = getNotificationServicePoint();
		
		if (sp == null) {
			loge("Device has no required service");
			return false;
		}
		
		boolean success = true;
		
		synchronized(this) {
			mExtensionData = data;
			mBncsAttrIndex = 0;
			mErrorState = 0;
		}
		
		writeAttribute(mBluetoothGatt, sp);

		try {
			synchronized (mLock) {
				// Exits once mExtensionData is cleared, which happens when the pairs are exhausted
				// or a write failed.
				while ((mExtensionData != null && mConnectionState == -3 && mErrorState == 0)) {
					mNotified = false;
					mLock.wait(TIMEOUT_MS);
					
					if (!mNotified) {
						loge("send notification failed, timeout");
						success = false;
						break;
					}
				}
			}
		} catch (InterruptedException e) {
			loge("Sleeping interrupted", e);
			success = false;
		}
		
		if (mErrorState != 0) {
			loge("send notification failed error code=" + mErrorState);
			success = false;
		} else if (mConnectionState != -3) {
			loge("send notification failed, disconnected by reomote");
			success = false;
		}
		
		return success;
	}
	
	public void sendData(BbcpCommand cmd, byte[] data, short numberOfPacketsForAck) {
		mRead = false;
		mCommand = cmd;
		
		if (mConnectionState != -3) {
			sendResultBroadcast(256, BROADCAST_RESULT);
			return;
		}
		
		resetState();
		mNumberOfPacketsForAck = numberOfPacketsForAck;
		mData = data;
		mInputStream = new BbcpDataInputStream(data, mCommand);
		_sendData();
	}
	
	/**
	 * If packing fails, the error is only logged and data stays null when passed on.
	 */
	public void sendData(BbcpCommand cmd, TreeMap<String, String> map) {
		if (mConnectionState != -3) {
			sendResultBroadcast(256, BROADCAST_RESULT);
			return;
		}
		
		logi("sending data");
		byte[] data = null;
		try {
			data = BbcpData.packAsciiPayload(map);
			logi(new String(data));
		} catch (BbcpValidationException e) {
			loge(e.getMessage());
		}
		sendData(cmd, data);
	}
	
	/**
	 * Steps: enable control-point notifications, send the command, check the reply, enable packet
	 * notifications, send the start ACK, then block while _handleDataReceived fills mData.
	 */
	public void requestData(BbcpCommand cmd, short numberOfPacketsForAck) {
		mRead = true;
		mCommand = cmd;
		
		if (mConnectionState != -3) {
			loge("wrong connect state=" + mConnectionState);
			sendResultBroadcast(256, BROADCAST_RESULT);
			return;
		}
		
		resetState();
		mNumberOfPacketsForAck = numberOfPacketsForAck;
		
		BluetoothGattCharacteristic[] points = getServicePoints();
		
		if (points == null) {
			loge("Device has no required service");
			sendResultBroadcast(267, BROADCAST_RESULT);
			return;
		}
		
		BluetoothGattCharacteristic controlPoint = points[0];
		BluetoothGattCharacteristic packetPoint = points[1];
		
		try {
			setCharacteristicNotification(mBluetoothGatt, controlPoint, true);
			logi("Sending command");
			writeCommand(mBluetoothGatt, controlPoint, mCommand);
			
			logi("wait for response");
			BbcpCommand response = readResponse(); 
			
			if (response.getId() != mCommand.getId() || response.getSeqNo() != mCommand.getSeqNo() 
					|| response.getType() != 1) {
				loge("packet is not response");
				sendResultBroadcast(271, BROADCAST_RESULT);
				return;
			}
			// Status 6 ends the request at once and reports mErrorState, normally 0 here, with
			// mData still null.
			if (response.getStatusCode() == 6) {
				mRequestCompleted = true;
				sendResultBroadcast(mErrorState, BROADCAST_RESULT);
				return;
			} 
			
			// Any other status except 2 becomes 0x200 plus the status, e.g. status 5 gives 0x205.
			if (response.getStatusCode() != 2) {
				throw new RemoteBbcpException("Sending data failed", response.getStatusCode() | 0x200);
			}
			
			// Packet notifications are enabled only after the device has accepted the command.
			setCharacteristicNotification(mBluetoothGatt, packetPoint, true);
			logi("sending Action command");
			BbcpCommand cmd2 = numberOfPacketsForAck == 0 ?
					BbcpCommand.createAckCommand(mCommand.getId(), mCommand.getSeqNo(), (byte) 3):
						BbcpCommand.createAckCommand(mCommand.getId(), mCommand.getSeqNo(), numberOfPacketsForAck);
					
			writeCommand(mBluetoothGatt, controlPoint, cmd2);
			
			// Every fragment calls notifyOnGoing, so the 5 s limit applies to each gap between
			// events, not to the whole transfer.
			synchronized (mLock) {
				while (mConnectionState == -3 && !mRequestCompleted && mErrorState == 0) {
					mNotified = false;
					mLock.wait(TIMEOUT_MS);
						
					if (!mNotified) {
						break;
					}
				}
			}
			
			// Order matters: abort wins over completion, completion over disconnect, and an error
			// code over a plain timeout.
			if (mAborted) {
				throw new AbortedException();
			}

			if (mRequestCompleted) {
				sendResultBroadcast(mErrorState, BROADCAST_RESULT);
				return;
			}
			
			if (mConnectionState == BluetoothGatt.STATE_DISCONNECTED) 
				throw new DeviceDisconnectedException("unable to write ack command", mConnectionState);
			
			if (mErrorState != 0) {
				sendResultBroadcast(mErrorState, BROADCAST_RESULT);
				return;
			}
			
			if (!mNotified) {
				mErrorState = 273;
				sendResultBroadcast(mErrorState, BROADCAST_RESULT);
				return;
			}
		} catch (BbcpException e) {// sending command failed
			sendResultBroadcast(e.getErrorNumber(), BROADCAST_RESULT);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (AbortedException e) {
			logi("abort request data, errorno=" + mErrorState);
			sendResultBroadcast(mErrorState, BROADCAST_RESULT);
		} catch (DeviceDisconnectedException e) {
			sendResultBroadcast(256, BROADCAST_RESULT);
		} catch (BbcpValidationException e) {
			sendResultBroadcast(264, BROADCAST_RESULT);
		} catch (RemoteBbcpException e) {
			sendResultBroadcast(e.getErrorNumber(), BROADCAST_RESULT);
		} 
	}
	
	/**
	 * Results and progress reach the callbacks only after mReceiver is registered here.
	 */
	public void setGattCallbacks(BbcpManagerCallbacks callbacks, Context context) {
		mCallbacks = callbacks;
		mContext = context;
		
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.registerReceiver(mReceiver, makeIntentFilter());
	}
	
	/**
	 * Handles one notified fragment. A type-0 start fragment sizes the buffer, type-2 fragments
	 * fill it in order, and a type-1 end fragment completes the request. After each group it
	 * writes an ACK, or a pending abort command instead.
	 */
	private void _handleDataReceived(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		logi("receiving data");
		if (mRequestCompleted)
			return;
		
		byte[] value = characteristic.getValue();
		logi("Value:" + bytesToHex(value));
		
		try {
			// The second argument tells the parser whether every announced fragment is already
			// stored.
			BbcpData data = BbcpData.createFragment(value, mPacketsTransfered == mDataPackets);
			// Start and end fragments count toward the ACK group too.
			mPacketsSinceAck++;
			if (data.getType() == 0) {
				BbcpDataStartFragment fragment = (BbcpDataStartFragment) data;
				mDataPackets = fragment.getFragmentCount() & 0xFFFF;
				mPacketsTransfered = 0;
				mExtraData = fragment.getExtraData();
				
				// Example: 5 fragments with a last size of 7 gives 4*18+7 = 79 bytes. A count of 0
				// gives -18 plus the last size, which is rejected.
				int dataLength = (mDataPackets - 1) * 18 + fragment.getLastFragmentSize();
				if (dataLength <= 0) 
					throw new BbcpValidationException("wrong data length");
				else 
					mData = new byte[dataLength];
 				
				logi("receiving start fragment: total count="+mDataPackets + ", last size=" +fragment.getLastFragmentSize());
			} else if (data.getType() == 2) {
				logi("receiving data fragment: seqNo=" + data.getSeqNo());
				//first fragment is necessary
				if (mData == null) {
					mRequestCompleted = true;
					mErrorState = 266;
				} else if ((data.getSeqNo() & 0xFFFF) == (mPacketsTransfered + 1)) {
					byte[] payload = data.getPayload();
					logi("mData length=" + mData.length + ",payload length=" + payload.length);
					logi("mPacketsSinceAck=" + mPacketsSinceAck);
					// Example: index 4 with an 18-byte payload into a 79-byte buffer needs 72+18 =
					// 90 bytes, so it is rejected.
					if ((mPacketsTransfered * 18 + payload.length) > mData.length) {
						throw new BbcpValidationException("wrong size of data fragment");
					} 

					System.arraycopy(payload, 0, mData, mPacketsTransfered * 18, payload.length);
					updateReadProgressNotification();
					
					mPacketsTransfered++;
					
					// If data arrives before the ACK write has completed, the ACK is treated as
					// delivered: the watchdog is cancelled and this fragment starts the new group.
					if (mAckExpected && mPacketsSinceAck > 0) {//receive data earlier than onCharacteristicWrite()
						loge("something strange happen, receive data before onCharacteristicWrite");
						mAsyncHandler.removeCallbacks(mRunnable);
						mPacketsSinceAck = 1;
					}
					
					// With a count of 10, an ACK is due each time 10 packets have been counted
					// since the last one.
					mAckExpected = (mNumberOfPacketsForAck > 0 && (mPacketsSinceAck == mNumberOfPacketsForAck));
					
					if (mAckExpected) {
						BluetoothGattCharacteristic controlPoint = mBluetoothGatt.getService(BBCP_SERVICE_UUID)
								.getCharacteristic(BBCP_CONTROL_POINT_UUID);
						// A pending abort is sent in place of the ACK. Setting mAborted makes its
						// write completion record 263.
						if (mAbortedCommand != null) {
							logi("send ACK to abort");
							writeCommand(mBluetoothGatt, controlPoint, mAbortedCommand);
							mAborted = true;
						} else {
							logi("send ACK to continue");
							BbcpCommand cmd = BbcpCommand.createAckCommand(mCommand.getId(), mCommand.getSeqNo(),
									(byte) 6);
							writeCommand(mBluetoothGatt, controlPoint, cmd);
							mAsyncHandler.removeCallbacks(mRunnable);
							mAsyncHandler.postDelayed(mRunnable, 3000);
						}
					}//ack is expected
				} else {//unexpected sequence number
					mRequestCompleted = true;
					mData = null;
					mErrorState = 266;
				}
			} else if (data.getType() == 1) {
				logi("receiving end fragment");
				mRequestCompleted = true;
				mErrorState = 0;
				updateReadProgressNotification();
			}
		} catch(BbcpValidationException e) {
			loge("BbcpValidationException: " + e.getMessage());
			mRequestCompleted = true;
			mData = null;
			mErrorState = 264;
		} catch(BbcpException e) {
			logi("bbcp error: " + e.getMessage());
			mErrorState = e.getErrorNumber();
		}catch(DeviceDisconnectedException e) {
			mErrorState = 256;
		}
	
		// Wakes the waiting caller for every fragment, which also restarts its timeout.
		notifyOnGoing();
	}

	/**
	 * Runs after each packet write completes and chains the next packet, 10 ms later, through
	 * mWriteRunnable. At a group boundary it instead waits for the peer's ACK, which
	 * _handleRespone handles. A null package means the stream is exhausted; the outcome then comes
	 * from the peer's final response.
	 */
	private void _handleDataWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (mAborted)
			return;
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (mNumberOfPacketsForAck > 0 && mPacketsSinceAck == mNumberOfPacketsForAck) {
				logi("wait for ACK");
			} else {
				
				try {
					byte[] buf = mInputStream.readPackage();
					if (buf == null) {
						logi("package data sent completely");
					} else {
						mWriteRunnable.write(mBluetoothGatt, characteristic, buf);
						mAsyncHandler.postDelayed(mWriteRunnable, PACKAGE_SENT_INTERVAL);
					}
				} catch (BbcpValidationException e) {
					loge(e.getMessage());
					mErrorState = 264;
				}
					
				// writePackage has already counted the packet, e.g. 25 of 50 gives 50%.
				updateWriteProgressNotification();
			}
		} else {
			loge("Characteristic write error: " + status);
			mErrorState = 0x400 | status;
		}
		notifyOnGoing();
	}

	/**
	 * A finished control-point write turns a pending abort into 263. If an ACK was expected, it
	 * cancels the watchdog and starts a new group count.
	 */
	protected void _handleCommandWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (mAborted) {
				logi("finish abort");
				mErrorState = 263;
			}
			
			if (mAckExpected) {
				mAsyncHandler.removeCallbacks(mRunnable);
				mPacketsSinceAck = 0;
				mAckExpected = false;
			}
		} else {
			loge("Characteristic write error: " + status);
			mErrorState = 0x400 | status;
		}
		notifyOnGoing();
	}

	/**
	 * ACKs (type 2, status 6) drive send-side flow control. Every other packet, including the
	 * final type-2 action response, becomes mResponse for readResponse.
	 */
	private void _handleRespone(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		logi("handling response: " + BleManager.toHexString(value));
		BbcpCommand cmd = new BbcpCommand();
		
		try {
			cmd.unpack(value);
			if (cmd.getType() == 2 && 
					cmd.getStatusCode() == 6) {
				// ACKs are ignored when no packets-per-ACK count is set.
				if (mNumberOfPacketsForAck > 0) {
					if (mAbortedCommand != null) {
						logi("send abort action");
						writeCommand(mBluetoothGatt, characteristic, mAbortedCommand);
						mAborted = true;
					} else if (mNumberOfPacketsForAck > 0 && mPacketsSinceAck == mNumberOfPacketsForAck) {
						mPacketsSinceAck = 0;
						mInputStream.mark();
						byte[] buffer = mInputStream.readPackage();
						if (buffer == null) {
							loge("package data failed");
							throw new BbcpException("package data failed", 265);
						}

						logi("sending data after ACK");
						BluetoothGattCharacteristic sp = mBluetoothGatt.getService(BBCP_SERVICE_UUID)
								.getCharacteristic(BBCP_PACKET_UUID);
						writePackage(mBluetoothGatt, sp, buffer);
					} else {
						loge("receive ACK at wrong time");
					}
				} 
			} else {
				mResponse = cmd;
			}
		} catch (BbcpValidationException e) {
			mErrorState = 264;
		} catch (BbcpException e) {
			logi("error:" + e.getMessage());
			mErrorState = e.getErrorNumber();
		} catch (DeviceDisconnectedException e) {
			mErrorState = 256;
		}
		notifyOnGoing();
	}
	
	/**
	 * Send sequence: command, type-1 reply with status 2, ACK command giving the group size, then
	 * the first packet from this thread. Later packets are chained by callbacks. It ends by
	 * waiting for a type-2 response with status 3 from the peer.
	 */
	private void _sendData() {
		try {
			BluetoothGattCharacteristic[] points = getServicePoints();
			
			if (points == null) {
				loge("Device has no required service");
				throw new BbcpException("Device has no required service", 262);
			}
			
			BluetoothGattCharacteristic controlPoint = points[0];
			BluetoothGattCharacteristic packetPoint = points[1];
			
			logi("enable notifications for control point");
			setCharacteristicNotification(mBluetoothGatt, controlPoint, true);
			
			logi("Sending command");
			writeCommand(mBluetoothGatt, controlPoint, mCommand);
			
			logi("Waiting for response");
			BbcpCommand cmd = readResponse();
			
			if (cmd.getId() != mCommand.getId() || cmd.getSeqNo() != mCommand.getSeqNo() 
					|| cmd.getType() != 1) {
				loge("packet is not response");
				throw new BbcpException("packet is not response", 271);
			} else {
				if (cmd.getStatusCode() != 2) {
					throw new RemoteBbcpException("Sending data failed", cmd.getStatusCode() | 0x200);
				}
			}
			
			mResponse = null;
			
			logi("sending Action command");
			BbcpCommand cmd2 = BbcpCommand.createAckCommand(mCommand.getId(), mCommand.getSeqNo(), 
					mNumberOfPacketsForAck);
			// Cleared before the write so that a completion arriving before the synchronized block
			// skips the wait instead of being missed.
			mNotified = false;
			writeCommand(mBluetoothGatt, controlPoint, cmd2);
			
			//waiting for write action command to complete
			synchronized (mLock) {
				if (!mNotified)
					mLock.wait(TIMEOUT_MS);
			}
				
			if (!mNotified) {
				logi("write action command timeout");
				throw new BbcpException("write action command timeout", 273);
			}
			
			byte[] buffer = mInputStream.readPackage();
			if (buffer == null) {
				loge("package data failed");
				throw new BbcpException("package data failed", 265);
			}
	
			logi(String.format(
					"sending data packages: count=%d, last fragment size=%d",
					mInputStream.getDataFragmentCount(),
					mInputStream.getLastDataFragmentSize()));
	
			// Reset just before the first packet so progress and retries count from zero.
			mPacketsTransfered = 0;
			mDataPackets = mInputStream.getDataFragmentCount();
			
			writePackage(mBluetoothGatt, packetPoint, buffer);

			logi("wait for action response");
			// Only response timeouts (273) are retried: the stream rewinds to the last mark and
			// the unacknowledged group is resent, at most 2 times per position. Example with a
			// count of 10: retries began at 30 and 45 have now been sent; 45-30 = 15 > 10, so the
			// retry budget resets.
			int retryCount = 0, retriedPacket = 0;
			
			do {
				try {
					cmd = readResponse();
				} catch (BbcpException exception){
					if (mErrorState == 273) {
						if ((mPacketsTransfered - retriedPacket) > mNumberOfPacketsForAck) {
 							retryCount = 0;
						}
						
						if (retryCount == 2) { 
							break;
						} else {
							// Removes the unacknowledged group from the count, e.g. 37 sent with 7
							// since the last ACK gives 30. The resent packets then count up again.
							mPacketsTransfered -= mPacketsSinceAck;
							if (retryCount == 0)
								retriedPacket = mPacketsTransfered;
							mErrorState = 0;
							mPacketsSinceAck = 0;
							loge("re-send the packages from " + mPacketsTransfered);
							mInputStream.rewind();
							buffer = mInputStream.readPackage();
							mWriteRunnable.write(mBluetoothGatt, packetPoint, buffer);
							mAsyncHandler.postDelayed(mWriteRunnable, PACKAGE_SENT_INTERVAL);
							retryCount++;
							continue;
						}
					}
				}
				
				// Other errors, or two spent retries, leave cmd holding the earlier type-1 reply,
				// so the type check below reports 271.
				break;
			} while(true);
	
			if (cmd == null) {
				loge("null response");
				throw new BbcpException("null response", 271);
			}
			
			if (cmd.getId() != mCommand.getId() || 
					cmd.getSeqNo() != mCommand.getSeqNo() || 
					cmd.getType() != 2) {
				loge(String.format("packet is wrong action(ACK), cmd id=%d seq=%d, response id=%d seq=%d type=%d",
						mCommand.getId(), mCommand.getSeqNo(), 
						cmd.getId(), cmd.getSeqNo(), cmd.getType()));
				
				throw new BbcpException("packet is not action(ACK)", 271);
			}
			
			// The peer's final action response must carry status 3; any other status becomes 0x200
			// plus the status.
			if (cmd.getStatusCode() != 3) {
				throw new RemoteBbcpException("data invalid", cmd.getStatusCode() | 0x200);
			}
			
			sendResultBroadcast(0, BROADCAST_RESULT);
		} catch (BbcpException e) {
			sendResultBroadcast(e.getErrorNumber(), BROADCAST_RESULT);
		} catch (AbortedException e) {
			logi("abort send data: errorState=" + mErrorState);
			sendResultBroadcast(mErrorState, BROADCAST_RESULT);
		} catch (DeviceDisconnectedException e) {
			sendResultBroadcast(256, BROADCAST_RESULT);
		} catch (RemoteBbcpException e) {
			sendResultBroadcast(e.getErrorNumber(), BROADCAST_RESULT);
		} catch (BbcpValidationException e) {
			sendResultBroadcast(264, BROADCAST_RESULT);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets mErrorState, then waits until mResponse is set, an error is recorded, the link drops,
	 * or 5 s pass with no callback. Any callback, such as a packet write completing, restarts the
	 * wait. Checks run in order: abort, error code, disconnect, then timeout (273).
	 */
	private BbcpCommand readResponse() throws DeviceDisconnectedException, BbcpException, AbortedException {
		mErrorState = 0;
		
		try {
			synchronized (mLock) {
				while (mResponse == null && mConnectionState == -3 && mErrorState == 0) {
					mNotified = false;
					mLock.wait(TIMEOUT_MS);
					
					if (!mNotified) {
						break;
					}
				}
			}
		} catch (InterruptedException e) {
			loge("Sleeping interrupted", e);
			mErrorState = 276;
		}
		
		if (mAborted) {
			throw new AbortedException();
		} else if (mErrorState != 0) {
			throw new BbcpException("read response error=", mErrorState);
		} else if (mConnectionState != -3) 
			throw new DeviceDisconnectedException("Unable to read response", mConnectionState);
		
		if (!mNotified) {
			mErrorState = 273;
			logi("readResponse: wait for response timeout");
			throw new BbcpException("wait for response timeout", mErrorState);
		}
		return mResponse;
	}

	
	/**
	 * Leaves mNumberOfPacketsForAck, mResponse and mExtraData alone; callers set the ACK count
	 * after calling this.
	 */
	private void resetState() {
		mPacketsSinceAck = 0;
		mAborted = false;
		mAbortedCommand = null;
		mErrorState = 0;
		mPacketsTransfered = 0;
		mDataPackets = 0;
		mData = null;
		mRequestCompleted = false;
		mAckExpected = false;
	}
	
	/**
	 * Enables local notification delivery, then writes the configuration descriptor and waits for
	 * onDescriptorWrite to set mNotificationsEnabled. After one 5 s timeout it rewrites the
	 * descriptor once; a second timeout throws 272.
	 */
	private void setCharacteristicNotification(final BluetoothGatt gatt, final BluetoothGattCharacteristic sp, final boolean enable)
			throws BbcpException, DeviceDisconnectedException {
		if (mConnectionState != -3) 
			throw new DeviceDisconnectedException("Unable to set notifications state", mConnectionState);
		
		mErrorState = 0;
		mNotificationsEnabled = false;
		
		logi((enable ? "Enabling " : "Disabling") + " notifications...");
		gatt.setCharacteristicNotification(sp, enable);
		
		final BluetoothGattDescriptor descriptor = sp.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		gatt.writeDescriptor(descriptor);
		
		try {
			synchronized (mLock) {
				int retry = 1;
				while ((mNotificationsEnabled != enable) && mConnectionState == -3 && mErrorState == 0) {
					mNotified = false;
					mLock.wait(TIMEOUT_MS);
					
					// A wake from any other callback loops back to wait again without using the
					// retry.
					if (mNotified) {
						//continue if it has been notified
					} else if (retry > 0) {
						gatt.setCharacteristicNotification(sp, enable);
						final BluetoothGattDescriptor descriptor2 = sp.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
						descriptor2.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
						gatt.writeDescriptor(descriptor2);
						retry--;
					} else {
						break;
					}
				}
			}
		} catch (InterruptedException e) {
			loge("Sleeping interrupted", e);
		}

		if (mErrorState != 0) {
			// An ATT error occurred during the write
			throw new BbcpException("Unable to set notifications state", mErrorState);
		} else if (mConnectionState != -3) {
			// Device disconnected
			throw new DeviceDisconnectedException("Unable to set notifications state", mConnectionState);
		} 
		 
		if (!mNotified) {
			logi("writeDescriptor timeout");
			throw new BbcpException("writeDescriptor timeout", 272);
		}
	}
	
	/**
	 * In connection state -1, sets mAborted and wakes waiters at once. Otherwise it only prepares
	 * an abort command, which is sent at the next ACK point: in _handleRespone when sending, or in
	 * _handleDataReceived when receiving. With no current command it does nothing.
	 */
	public void abortTask() {
		logi("abortTask() is called");
		if (mConnectionState == -1) {
			mAborted = true;
			notifyOnGoing();
			return;
		}
		
		if (mCommand == null)
			return;
		
		mAbortedCommand = BbcpCommand.createAckCommand(mCommand.getId(),
					mCommand.getSeqNo(), (byte) 4);
	}
	
	private void writeCommand(BluetoothGatt gatt, 
			BluetoothGattCharacteristic characteristic, BbcpCommand cmd) throws BbcpException, DeviceDisconnectedException, BbcpValidationException {
		byte[] value = cmd.pack();
		// Clearing these before the write keeps a stale response or completion flag from
		// satisfying the next wait.
		mRequestCompleted = false;
		mResponse = null;
		logi("write command: value=" + BleManager.toHexString(value));
		characteristic.setValue(value);
		gatt.writeCharacteristic(characteristic);
	}
	
	private void writePackage(BluetoothGatt gatt, BluetoothGattCharacteristic sp, byte[] buffer) {
		logi("write package: " + BleManager.toHexString(buffer));
		// Counts the packet when the write is issued, so counters include a packet still in
		// flight.
		mPacketsTransfered ++;
		mPacketsSinceAck++;
		
		sp.setValue(buffer);
		gatt.writeCharacteristic(sp);
	}
	
	private void updateReadProgressNotification() {
		// Truncates, e.g. 3 of 8 packets gives 37. Zero announced packets reports 0 to avoid
		// dividing by zero.
		int progress = mDataPackets == 0 ? 0 : (int) (mPacketsTransfered * 100.0f / mDataPackets);
		sendProgressBroadcast(progress, BROADCAST_PROGRESS);
	}
	
	private void updateWriteProgressNotification() {
		int progress = mDataPackets == 0 ? 0 : (int) (mPacketsTransfered * 100.0f / mDataPackets);
		sendProgressBroadcast(progress, BROADCAST_PROGRESS);
	}
	
	private IntentFilter makeIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_PROGRESS);
		intentFilter.addAction(BROADCAST_RESULT);
		
		return intentFilter;
	}
	
	/**
	 * Compares the checksum from BbcpData with the given bytes; a length mismatch or any differing
	 * byte returns false.
	 */
	private boolean matchCrc(byte[] data, byte[] crc) {
		byte[] dataCrc = BbcpData.getChecksum(data);
		logi("crc=" + BleManager.toHexString(crc));
		logi("dataCrc=" + BleManager.toHexString(dataCrc));
		if (crc.length != dataCrc.length)
			return false;
		
		for (int i = 0; i < crc.length; i++) {
			if (crc[i] != dataCrc[i])
				return false;
		}
		
		return true;
	}
	
	private volatile boolean mNotificationsEnabled;
	
	/**
	 * The one wake-up used by every callback; setting mNotified under the lock tells waiters they
	 * were woken, not timed out.
	 */
	private void notifyOnGoing() {
		synchronized(mLock) {
			mNotified = true;
			mLock.notifyAll();
		}
	}
	
	/**
	 * Progress of sendNotification, guarded by synchronized(this) together with mBncsAttrIndex.
	 */
	private ExtensionData mExtensionData;
	
	private int mBncsAttrIndex;

	/**
	 * Past the last pair, key and value stay empty and the sequence ends by clearing the data. A
	 * pair whose key and value are both empty ends it the same way.
	 */
	private void writeAttribute(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		BbcpNotification bbcpNotification;
		String key = "", vaule = "";
		synchronized (this) {
			List<Pair<String, String>> attributes = mExtensionData.attributes();
			if (mBncsAttrIndex < attributes.size()) {
				key = attributes.get(mBncsAttrIndex).first;
				vaule = attributes.get(mBncsAttrIndex).second;
			}
		}

		if (!key.equals("") || !vaule.equals("")) {
			bbcpNotification = new BbcpNotification(mExtensionData
					.categoryID().value(), key, vaule);
			
			try {
				byte[] value = bbcpNotification.pack();
				characteristic.setValue(value);
				
				logi("write notification: " + toHexString(value));
				
				gatt.writeCharacteristic(characteristic);
			} catch (BbcpValidationException e) {
				e.printStackTrace();
			}
		} else {
			mExtensionData = null;
			mBncsAttrIndex = 0;
		}
	}
}
