package im.xingzhe.lib.devices.sprint.presenter;

import im.xingzhe.lib.devices.api.SmartDevice;

import java.util.List;

/**
 * Presenter for the device search screen. Scanning is started and stopped explicitly, and the
 * found devices are read back by index.
 */
public interface SearchSprintPresenter {

	void setSearchDeviceType(int type);

	void startScan();

	void stopScan();

	int getDeviceCount();

	void clear();

	SmartDevice getDevice(int index);

	/**
	 * Overload for list adapters: the position is read together with the row's view type.
	 */
	SmartDevice getDevice(int position, int viewType);

	boolean isScanning();

	/**
	 * Connection and signal queries are keyed by device address, not by list index.
	 */
	boolean isConnected(String address);

	/**
	 * 获取设备信号强度
	 * @param address the address of device
	 * @return int value of the device RSSI
	 */
	int getRssi(String address);

	List<SmartDevice> getBoundDevices();

	boolean hasBoundDevice();

	/**
	 * Removes a device from the bound set that getBoundDevices and hasBoundDevice report.
	 */
	void 	unboundDevice(SmartDevice device);
	/**
	 * 释放引用资源, 与{@link #stopScan()}的区别是:
	 * 后者只是停止搜索, 但是保留设备列表. 例如用户点击开始按钮, 会启动搜索, 而点击停止搜索后应该再次点击开始按钮继续搜索
	 */
	void destroy();

	boolean shouldDeviceSave(SmartDevice device);

}
