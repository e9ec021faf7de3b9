/*
 * Contract for the presenter of a device home screen, extending the sync presenter. It covers
 * lifecycle hooks, connecting by stored address or by a given device, and requesting device
 * details whose results reach SprintHomeView. It also compares the device firmware with the
 * server's newest version and unbinds the device.
 */
package im.xingzhe.lib.devices.sprint.presenter;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.sync.SyncPresenter;

public interface SprintHomePresenter extends SyncPresenter{

	void onPause();
	void onStart();
	void connect();
	void connect(SmartDevice device);
	void disconnect();
	boolean isConnected();
	void setAddress(String address);
	String getAddress();
	void requestBattery();
	void requestDeviceStatus();
	/**
	 * 请求固件版本号
	 * 结果通过{@link SprintHomeView#setFirmware(String)} 获取
	 */
	void requestFirmwareVersion();
	/**
	 * 请求硬件版本号
	 */
	void requestHardwareVersion();
	/**
	 * 请求软件版本号
	 */
	void requestSoftwareVersion();
	/**
	 * 请求制造商名称
	 * 结果通过{@link SprintHomeView#setManufacturer(String)} 获取
	 */
	void requestManufacturer();
	/**
	 * 请求sn
	 * 结果通过{@link SprintHomeView#setSerial(String)} 获取
	 */
	void requestSerial();

	String getFirmwareVersion();

	/**
	 * AbstractSprintHomePresenter answers this by delegating to its model with the given address,
	 * and returns null once the model has been released.
	 */
	String getFirmwareVersionWithAddress(String address);

	/**
	 * 从服务器获取的最新的固件版本号
	 * @return 版本号
	 */
	String getNewestVersionName();
	/**
	 * 请求存储器容量
	 * 结果通过{@link SprintHomeView#setMemoryInfo(int, int)} )} 获取
	 */
	void requestMemoryCapacity();

	void requestModel();

	boolean isAppVersionTooLower();
	/**
	 * 设备固件的版本低于APP要求的版本
	 */
	boolean isFirmwareVersionTooLower();

	/**
	 * 判断是否有新的固件版本可以升级
	 */
	boolean isNeedUpgrade();

	void destroy();

	void unboundDevice();
}
