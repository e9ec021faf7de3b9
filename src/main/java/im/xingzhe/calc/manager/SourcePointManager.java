/*
 * Gathers the latest readings from the system location service, BLE and ANT+ sensors, a Bici
 * controller and the step counter into one snapshot that callers poll. Listeners and converters
 * each overwrite one live field (gpsPoint, cadencePoint, heartratePoint, steps). getSourcePoint
 * builds a new SourcePoint only when one of those differs from the previous snapshot; otherwise it
 * flags the old one. Bici cycling packets take a separate path into biciSourcePoint under the
 * instance lock. The open and close methods register and unregister the listeners, connection
 * events create or release the cadence and heart-rate calculators, and release clears the state.
 */
package im.xingzhe.calc.manager;

import android.location.GnssStatus;
import android.location.GpsStatus;

import im.xingzhe.App;
import im.xingzhe.calc.calculator.CadenceCalc;
import im.xingzhe.calc.calculator.HeartrateCalc;
import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.HeartratePoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.antplus.AntPlusDataDispatcher;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.BleDataDispatcher;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.base.converter.CadenceConverter;
import im.xingzhe.lib.devices.base.converter.HeartrateBeltConverter;
import im.xingzhe.lib.devices.base.converter.HeartrateConverter;
import im.xingzhe.lib.devices.base.converter.RadarConverter;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.bici.cmd.CyclingCMD;
import im.xingzhe.lib.devices.utils.AntPlusUtils;
import im.xingzhe.lib.devices.utils.DeviceManagerHelper;
import im.xingzhe.manager.StepCounterManager;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.util.AppLog;
import im.xingzhe.workout.replay.WorkoutReplay;

import java.util.Objects;

/**
 * 读取设备、手机发出的速度、距离、踏频信息，相应的传感器包括：
 * Gps：系统GPS
 * Ant：Ant协议的设备，包括心率，踏频等信息
 * Ble：BLE协议的设备，包括心率，踏频等信息
 * StepCounter: Android手机的计步器
 */
public class SourcePointManager {
	
	public static final int USE_GNSS_CALLBACK = 5;
	
	/**
	 * Minimum gap after lastStopByHandTime before Bici cycling data is accepted again;
	 * onBiciCyclingData switches to the 5 s value when the app reports the super version.
	 */
	private static final int WORKOUT_TIME_INTERVAL_NORMAL = 60 * 1000;	// 一分钟
	
	private static final int WORKOUT_TIME_INTERVAL_SUPER = 5 * 1000; // 超级版运动5秒
	
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile SourcePointManager instance;
	
	private GpsPoint gpsPoint;
	private CadencePoint cadencePoint;
	private HeartratePoint heartratePoint;
	/**
	 * Last snapshot handed out by getSourcePoint; isPointChanged compares the four live fields
	 * against its contents.
	 */
	private SourcePoint sourcePoint;
	private SourcePoint biciSourcePoint; // 智行车行车数据
	/**
	 * Set when a matching sensor connects and nulled when the last one disconnects; while null,
	 * incoming points are stored without passing through a calculator.
	 */
	private CadenceCalc cadenceCalc;
	private HeartrateCalc heartrateCalc;

	/**
	 * steps is stepOffset plus the latest counter value since openStepSensor; stepOffset holds the
	 * steps recorded before the sensor was opened.
	 */
	private int steps, stepOffset;	// 更新的总步数
	/**
	 * Epoch milliseconds; Bici cycling data is dropped for betweenTime after it, and zero leaves
	 * no window since the difference to the current time is then huge.
	 */
	private long lastStopByHandTime = 0l;//上次手动停止时间
	
	
	/**
	 * Gps数据监听器
	 */
	private SystemLocationManager.GpsListener mGpsChangedListener = new SystemLocationManager.GpsListener() {

		@Override
		public void onGpsStatusChanged(int event, GpsStatus status, GnssStatus gnssStatus) {
			// do nothing
		}

		// Replaces the live fix, so the next getSourcePoint builds a new snapshot when the fix
		// differs from the last one.
		@Override
		public void onGpsLocationChanged(GpsPoint gpsPoint) {
			// 更新GPS数据
			setGpsPoint(gpsPoint);
		}
	};

	private CadenceConverter cadenceConverter = new CadenceDataListener();
	
	/**
	 * Cadence arrives here from BLE (registered as converter type 2) and, when available, from
	 * ANT+; one overload takes a ready rpm, the other raw cumulative wheel and crank counts.
	 */
	private class CadenceDataListener extends CadenceConverter implements AntPlusDataDispatcher.OnAntPlusCandenceListener {

		/**
		 *
		 * @param cadenceRpm 转速
		 * @param speed 速度
		 */
		@Override
		public void onCadenceData(int deviceType, int cadenceRpm, int speed) {
			// 检查踏频值是否在合理范围内
			if (cadenceRpm > 255) {
				// Values above 255 are logged and capped, and negatives are zeroed just below, so
				// the stored cadence lies in 0..255; e.g. 300 becomes 255 and -5 becomes 0.
				AppLog.w("SourcePointManager",
						"Cadence value " + cadenceRpm + " exceeds MAX_CADENCE_RPM (255), clamping to max value");
				cadenceRpm = 255;
			}
			cadenceRpm = cadenceRpm < 0 ? 0 : cadenceRpm;

			CadencePoint point = new CadencePoint();
			point.setCadence(cadenceRpm);
			point.setSpeed(speed);
			// Fixed source value 2; unlike the raw overload, this path does not go through
			// cadenceCalc.
			point.setSource(2);

			// 更新CadencePoint
			setCadencePoint(point);
		}

		@Override
		public void onCadenceData(int deviceType, int sumWheel, int wheelTime, int sumCadence, int cadenceTime, int pressure, int temperature) {
			AppLog.d("zdf", "onCadenceData, sumWheel = "+ sumWheel + ", wheelTime = " + wheelTime + ", sumCadence = "+ sumCadence + ", cadenceTime = "+ cadenceTime + ", pressure = " + pressure + ", temperature = "+ temperature);

			CadencePoint point = new CadencePoint();
			point.setSumWheel(sumWheel);
			point.setWheelTime(wheelTime);
			point.setSumCadence(sumCadence);
			point.setCadenceTime(cadenceTime);
			point.setPressure(pressure);
			point.setTemperature(temperature);

			// Maps device type to source value: 6 gives 4, 1 gives 1, 11 gives 3, 12 gives 5, and
			// any other type gives 2.
			if (deviceType == 6) {
				point.setSource(4);
			} else if (deviceType == 1) {
				point.setSource(1);
			} else if (deviceType == 11) {
				point.setSource(3);
			} else if (deviceType == 12) {
				point.setSource(5);
			} else {
				point.setSource(2);
			}

			// Without a calculator the raw point is stored; with one, calc decides, and a false
			// result keeps the previous cadencePoint in place.
			boolean needUpdate = true;

			if (cadenceCalc != null) {
				needUpdate = cadenceCalc.calc(point);
			}

			if (!needUpdate) {
				return;
			}

			// 更新CadencePoint
			setCadencePoint(point);
		}
	};
	
	private HeartrateConverter heartrateConverter = new HeartrateDataListener();
	
	private class HeartrateDataListener extends HeartrateConverter implements AntPlusDataDispatcher.OnAntPlusHeartrateListener {

		@Override
		public void onHeartrate(int deviceType, int heartrate) {
			AppLog.v("zdf", "onHeartrate, heartrate = " + heartrate);
			HeartratePoint point = new HeartratePoint();
			point.setHeartrate(heartrate);

			// Maps device type to source value: 1 gives 1, 11 gives 3, 12 gives 4, 30 gives 8, 34
			// gives 9, and any other type gives 2.
			if (deviceType == 1) {
				point.setSource(1);
			} else if (deviceType == 11) {
				point.setSource(3);
			} else if (deviceType == 12) {
				point.setSource(4);
			} else if (deviceType == 30) {
				point.setSource(8);
			} else if (deviceType == 34) {
				point.setSource(9);
			} else {
				point.setSource(2);
			}

			// 更新HeartratePoint
			if (heartrateCalc != null) {
				heartrateCalc.calc(point);
			}
			// Stored after calc has processed it, so each reading replaces heartratePoint.
			setHeartratePoint(point);
		}
	};
	
	private HeartrateBeltConverter heartrateBeltConverter = new HeartrateBeltDataListener();
	
	/**
	 * Registered in openBLE for device types 16, 30 and 34; the source value is fixed at 2
	 * whatever deviceType is passed.
	 */
	private class HeartrateBeltDataListener extends HeartrateBeltConverter {

		@Override
		public void onHeartrate(int deviceType, int heartrate) {
			AppLog.v("zdf", "onHeartrate, heartrate = " + heartrate);
			HeartratePoint point = new HeartratePoint();
			point.setHeartrate(heartrate);
			point.setSource(2);

			if (heartrateCalc != null) {
				heartrateCalc.calc(point);
			}
			setHeartratePoint(point);
		}
	}
	
	private RadarConverter radarConverter = new RadarConverter();
	
	private ConnectionListener deviceListener = new ConnectionListener() {
		
		@Override
		public void onConnectionStateChanged(SmartDevice device, int newsState, int error) {
			// State 2 is routed to onDeviceConnected and state 4 to onDeviceDisconnected; any
			// other state is ignored.
			switch (newsState) {
				case 2:
					onDeviceConnected(device);
					break;
				case 4:
					onDeviceDisconnected(device);
					break;
				default:
					break;
			}
		}
		
		public void onDeviceConnected(SmartDevice device) {
			AppLog.v("zdf", "[SourcePointManager] onDeviceConnected, type = " + device.getType());
			int deviceType = device.getType();
			switch (deviceType) {
				case 3:
				case 16:
				case 30:
				case 34:
					// Only the first heart-rate device creates a calculator and clears the old
					// reading; a second one connecting keeps the existing state.
					if (heartrateCalc == null) {
						// 清空当前心率
						heartratePoint = null;
						heartrateCalc = new HeartrateCalc();
					}
					break;
				case 1:
					// Registering biciListener lets cycling packets from this controller reach
					// onBiciCyclingData.
					BiciController controller = getBiciController();
					if (controller != null) {
						controller.registerBiciListener(biciListener);
					}
					break;
				case 2:
				case 6:
				case 19:
					// As with heart rate, only the first cadence device creates the calculator and
					// drops the previous cadence point.
					if (cadenceCalc == null) {
						cadenceCalc = new CadenceCalc();
						// 清空当前踏频
						cadencePoint = null;
					}
					break;
				default:
					break;
			}
		}

		public void onDeviceDisconnected(SmartDevice device) {
			AppLog.v("zdf", "[SourcePointManager] onDeviceDisconnected, type = " + device.getType());
			DeviceManager manager = DeviceContext.getDeviceManager();
			int deviceType = device.getType();
			switch (deviceType) {
				case 3:
				case 16:
				case 30:
				case 34:
					// Heart-rate state is cleared only when none of types 30, 34, 3 and 16 is
					// still connected; with a null manager nothing is cleared.
					if (manager != null
							&& !manager.isConnected(30)
							&& !manager.isConnected(34)
							&& !manager.isConnected(3)
							&& !manager.isConnected(16)) {
						heartratePoint = null;
						if (heartrateCalc != null) {
							heartrateCalc.release();
							heartrateCalc = null;
						}
					}
					break;
				case 1:
					BiciController controller = getBiciController();
					if (controller != null) {
						controller.unregisterBiciListener(biciListener);
					}
					break;
				case 2:
				case 6:
				case 19:
					// Cadence state is cleared only when none of types 2, 19 and 6 remains
					// connected.
					if (manager != null
							&& !manager.isConnected(2)
							&& !manager.isConnected(19)
							&& !manager.isConnected(6)) {
						cadencePoint = null;
						
						// The existing snapshot keeps its old cadence but receives the current GPS
						// fix.
						if (sourcePoint != null && gpsPoint != null) {
							sourcePoint.setGpsPoint(gpsPoint);
						}
						
						if (cadenceCalc != null) {
							cadenceCalc.release();
							cadenceCalc = null;
						}
					}
					break;
				default:
					break;
			}
		}
	};
	
	private BiciController.BiciListener biciListener = new BiciController.BiciListener() {

		@Override
		public void onConnectionStateChanged(SmartDevice device, int newsState, int reason) {
		}

		@Override
		public void onProgressUpdate(int cmdId, int progress) {

		}

		@Override
		public void onCmdStatus(int cmdId, int errorCode) {

		}

		@Override
		public void onPackage(int cmdID, byte[] content) {
			// 行车数据
			if (cmdID == 5) {
				// Other command ids reach this method without producing any data.
				CyclingCMD data = new CyclingCMD(content);
				onBiciCyclingData(data);
			}
		}

		@Override
		public void onGetFile(String filePath) {

		}
	};

	private StepCounterManager.StepListener stepChangedListener = new StepCounterManager.StepListener() {

		@Override
		public void onStepChanged(int step) {
			// Example: openStepSensor(120) and then a counter value of 30 give steps 150.
			steps = stepOffset + step;
		}
	};
	
	private SourcePointManager() {
	}
	
	/**
	 * The unsynchronized first check skips the lock once the instance exists; the second check
	 * inside the lock stops two threads from each creating one.
	 */
	public static SourcePointManager getInstance() {
		if (instance == null) {
			synchronized (SourcePointManager.class) {
				if (instance == null) {
					instance = new SourcePointManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Clears the current instance's data and drops it, so the next getInstance call builds a new
	 * object.
	 */
	public static void terminate() {
		if (instance != null) {
			instance.release();
			instance = null;
		}
	}
	
	/**
	 * Fields are compared with equals; a null snapshot reads steps as -1, so with a step count of
	 * 0 or more the first call reports a change even when every sensor field is null.
	 */
	private boolean isPointChanged(SourcePoint point) {
		GpsPoint sGps = point != null ? point.getGpsPoint() : null;
		CadencePoint sCadence = point != null ? point.getCadencePoint() : null;
		HeartratePoint sHeartrate = point != null ? point.getHeartratePoint() : null;
		int sSteps = point != null ? point.getSteps() : -1;
		
		boolean isChanged = !Objects.equals(this.gpsPoint, sGps)
				|| !Objects.equals(this.cadencePoint, sCadence)
				|| !Objects.equals(this.heartratePoint, sHeartrate)
				|| this.steps != sSteps;
		
		return isChanged;
	}
	
	/**
	 * Synchronized to pair with the block in convertBiciCyclingData that replaces biciSourcePoint.
	 */
	public synchronized  SourcePoint getBiciSourcePoint() {
		return biciSourcePoint;
	}
	
	public boolean hasBiciSourcePoint() {
		return biciSourcePoint != null;
	}
	
	public SourcePoint getSourcePoint() {
		// During a workout replay, recorded points replace live data entirely and no snapshot is
		// built.
		if (WorkoutReplay.isActive()) {
			return WorkoutReplay.next();
		}

		AppLog.v("zdf", "[SourcePointManager] getSourcePoint, sourcePoint = " + sourcePoint);
		// Unchanged data returns the same object flagged as old; changed data gets a new
		// SourcePoint, leaving earlier snapshots as they were.
		if (!isPointChanged(sourcePoint)) {
			if (sourcePoint != null) {
				sourcePoint.setIsOldPoint(true);
			}
			return sourcePoint;
		} else {
			AppLog.v("zdf", "[SourcePointManager] getSourcePoint, Point Changed");
			sourcePoint = new SourcePoint();
			sourcePoint.setGpsPoint(gpsPoint);
			sourcePoint.setCadencePoint(cadencePoint);
			sourcePoint.setHeartratePoint(heartratePoint);
			sourcePoint.setSteps(steps);
		}

		return sourcePoint;
	}
	

	
	/**
	 * Wheel and crank sums of a cadence sensor that the device library does not link (the older
	 * Bici link's sensors, through WorkoutRemoteService).
	 */
	public void onCadenceData(int deviceType, int sumWheel, int wheelTime, int sumCadence, int cadenceTime) {
		// Pressure and temperature are passed as 0; the data then goes through the same source
		// mapping and cadenceCalc check as sensor data.
		cadenceConverter.onCadenceData(deviceType, sumWheel, wheelTime, sumCadence, cadenceTime, 0, 0);
	}

	public void onBiciCyclingData(final CyclingCMD data) {
		int betweenTime = WORKOUT_TIME_INTERVAL_NORMAL;
		if (App.getContext().isSuperVersion()) {
			betweenTime = WORKOUT_TIME_INTERVAL_SUPER;
		}
		long nowTime = System.currentTimeMillis();
		// Example: with lastStopByHandTime at t, a packet at t+3000 is dropped in both versions,
		// and one at t+6000 passes only in the super version.
		if (nowTime - lastStopByHandTime < betweenTime) {
			return;
		}
		// 重置上次手动停止时间
		this.lastStopByHandTime = 0l;

		// Once a packet passes, lastStopByHandTime is zero, so later packets are no longer held
		// back.
		convertBiciCyclingData(data);

		App.getContext().uploadBiciLocationWithPhone(false);
	}
	
	
	/**
	 * 小车数据转化成统一的数据格式
	 * @param data 带入CyclingCMD
	 *
	 */
	private void convertBiciCyclingData(CyclingCMD data) {
		// Packets that are null or have a cumulative wheel count of zero or less leave
		// biciSourcePoint unchanged.
		if (data != null && data.getCumulativewheel() > 0) {
			long timestamp = System.currentTimeMillis();
			// Altitude is divided by 100 and coordinates by 1e6; e.g. a raw latitude of 39912345
			// gives 39.912345.
			double altitude = data.getAlt() / 100.0d;
			// 经纬度
			double longitude = data.getLon() * 1.0d / 1E06;
			double latitude = data.getLat() * 1.0d / 1E06;
			// 累计曲轴转动圈数
			int sumCadence = data.getCumulativecrank();
			// 累计车轮转动圈数
			int sumWheel = data.getCumulativewheel();
			// 单位距离车轮转动时长
			short wheelTime = data.getWheel();
			// 单位曲轴转动时长
			short cadenceTime = data.getCrank();
			// 累计时长
			int sumDuration = data.getDuration();
			// 累计距离
			int sumDistance = (int) (data.getDistance() * 1.593F);
			// 心率
			byte heartrate = data.getHeartrate();
			data.getFlag();
			// Rpm comes from the time per revolution; e.g. cadenceTime 750 gives 80, and wheelTime
			// 500 gives wheelRpm 120 and wheelSpeed (1000/500)*1.593 = 3.186. Non-positive times
			// give 0.
			int cadence = cadenceTime > 0 ? 60000 / cadenceTime : 0;
			int wheelRpm = wheelTime > 0 ? 60000 / wheelTime : 0;
			double wheelSpeed = wheelTime > 0 ? (1000.0F / wheelTime) * 1.593F : 0.0;
			// Caps cadence at 255; e.g. cadenceTime 200 gives 300, which becomes 255.
			if (cadence > 255) {
				cadence = 255;
			} else if (cadence < 0) {
				cadence = 0;
			}
			GpsPoint gpsPoint = new GpsPoint();
			gpsPoint.setLatitude(latitude);
			gpsPoint.setLongitude(longitude);
			gpsPoint.setAltitude(altitude);
			gpsPoint.setTimestamp(timestamp);
			gpsPoint.setSpeed(data.getSpeed());
			// The source values are 2 for GPS and 1 for cadence and heart rate, matching device
			// type 1 in the listeners above.
			gpsPoint.setSource(2);

			CadencePoint cadencePoint = new CadencePoint();
			cadencePoint.setSumWheel(sumWheel);
			cadencePoint.setSumCadence(sumCadence);
			cadencePoint.setCadence(cadence);
			cadencePoint.setWheelRpm(wheelRpm);
			cadencePoint.setSpeed(wheelSpeed);
			cadencePoint.setSumDuration(sumDuration);
			cadencePoint.setSumDistance(sumDistance);
			cadencePoint.setSource(1);

			HeartratePoint heartratePoint = new HeartratePoint();
			heartratePoint.setHeartrate(heartrate);
			heartratePoint.setSource(1);

			// 更新数据过程中不允许读取数据
			synchronized (this) {
				// Because a new object is built and filled inside the lock, the synchronized
				// getter never returns a half-filled point.
				biciSourcePoint = new SourcePoint();
				biciSourcePoint.setGpsPoint(gpsPoint);
				biciSourcePoint.setCadencePoint(cadencePoint);
				biciSourcePoint.setHeartratePoint(heartratePoint);
				biciSourcePoint.setSpeed(wheelSpeed);
			}
		}
	}
	
	private BiciController getBiciController() {
		BiciController controller = DeviceManagerHelper.getBiciController();
		return controller;
	}
	
	/**
	 * 打开系统GPS
	 * @return true为GPS模块打开成功
	 */
	public boolean openSystemGps() {
		// The listener is registered only when the system GPS actually opens; on failure nothing
		// is attached.
		if (SystemLocationManager.getInstance().openSystemGps()) {
			SystemLocationManager.getInstance().registerGpsChangedListener(mGpsChangedListener);
			return true;
		}
		return false;
	}
	
	/**
	 * 关闭系统GPS数据读取
	 */
	public void closeSystemGps() {
		// The listener is detached before the location manager singleton is terminated; clearing
		// gpsPoint afterwards means the next snapshot carries no stale fix.
		SystemLocationManager.getInstance().unregisterGpsChangedListener(mGpsChangedListener);
		SystemLocationManager.getInstance().closeSystemGps();
		SystemLocationManager.terminate();

		this.gpsPoint = null;
	}
	
	/**
	 * 打开Ble数据读取
	 */
	public void openBLE() {
		// 注册设备连接状态监听
		DeviceManager manager = DeviceFacade.getDeviceManager();
		// The Bici controller and the connection listener are attached first; the per-type
		// converters follow.
		BiciController controller = getBiciController();
		if (controller != null) {
			controller.registerBiciListener(biciListener);
		}

		if (manager != null) {
			manager.registerConnectionStateListener(deviceListener);
		}

		// Converters are keyed by BLE device type: 2 cadence, 3 heart rate, 16, 30 and 34 share
		// the belt converter, and 18 radar.
		BleDataDispatcher.getInstance().addConverter(2, cadenceConverter);
		BleDataDispatcher.getInstance().addConverter(3, heartrateConverter);
		BleDataDispatcher.getInstance().addConverter(16, heartrateBeltConverter);
		BleDataDispatcher.getInstance().addConverter(18, radarConverter);
		BleDataDispatcher.getInstance().addConverter(30, heartrateBeltConverter);
		BleDataDispatcher.getInstance().addConverter(34, heartrateBeltConverter);
		// ANT+ gets only the cadence and heart-rate listeners, and only when ANT+ is available on
		// the device.
		if (AntPlusUtils.isAntPlusAvailable(App.getContext())) {
			AntPlusDataDispatcher.getInstance().registerAntPlusDataListener(cadenceConverter);
			AntPlusDataDispatcher.getInstance().registerAntPlusDataListener(heartrateConverter);
		}
	}
	
	/**
	 * 关闭BLE数据读取
	 */
	public void closeBLE() {
		DeviceManager manager = DeviceFacade.getDeviceManager();
		if (manager != null) {
			manager.unregisterConnectionStateListener(deviceListener);
		}
		BiciController controller = getBiciController();
		if (controller != null) {
			controller.unregisterBiciListener(biciListener);
		}

		// Both dispatcher singletons are terminated after the connection and Bici listeners have
		// been removed.
		BleDataDispatcher.terminate();
		AntPlusDataDispatcher.terminate();
	}
	
	/**
	 * 打开步数检测模块
	 * @param recordSteps 记录到目前为止的步数
	 * @return true为计步功能打开成功
	 */
	public boolean openStepSensor(int recordSteps) {
		if (StepCounterManager.getInstance().openCounter()) {
			// steps restarts at 0 and then equals the offset plus each counter value reported
			// through stepChangedListener.
			this.stepOffset = recordSteps;
			this.steps = 0;
			StepCounterManager.getInstance().registerListener(stepChangedListener);
			return true;
		}
		return false;
	}
	
	/**
	 * 关闭计步器功能
	 */
	public void closeStepSensor() {
		StepCounterManager.getInstance().closeCounter();
		StepCounterManager.getInstance().unregisterListener(stepChangedListener);
	}
	
	/* 更新GPS数据 */
	private void setGpsPoint(GpsPoint gps) {
		this.gpsPoint = gps;
	}
	
	/* 更新踏频数据 */
	private void setCadencePoint(CadencePoint cadence) {
		this.cadencePoint = cadence;
	}
	
	/* 更新心率数据 */
	private void setHeartratePoint(HeartratePoint heartrate) {
		this.heartratePoint = heartrate;
	}
	
	/**
	 * Replaces the snapshot that getSourcePoint compares the live fields against.
	 */
	public void setSourcePoint(SourcePoint point) {
		this.sourcePoint = point;
	}
	
	/**
	 * 清空归档SourcePoint中的数据，让所有的输入重新开始计算
	 */
	public void release() {
		this.gpsPoint = null;
		this.cadencePoint = null;
		this.heartratePoint = null;
		this.sourcePoint = null;
		this.biciSourcePoint = null;
		
		// The calculators are released here, while onDeviceDisconnected is the place that sets
		// them to null.
		if (cadenceCalc != null) {
			cadenceCalc.release();
		}
		if (heartrateCalc != null) {
			heartrateCalc.release();
		}
		
		BiciController controller = getBiciController();
		if (controller != null) {
			controller.unregisterBiciListener(biciListener);
		}

		// Step state returns to zero, so a later openStepSensor starts from the count it is given.
		StepCounterManager.release();
		this.steps = 0;
		this.stepOffset = 0;

		// A zero stop time lets the next Bici packet through without waiting.
		this.lastStopByHandTime = 0l;
	}
}
