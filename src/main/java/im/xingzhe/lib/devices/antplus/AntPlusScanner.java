/*
 * Runs an ANT+ multi-device search for cadence and heart rate sensors and reports the sensors it
 * finds to the scanner callback as SmartDevice objects built by the DeviceProvider. The search
 * object is created, and later closed, on a private HandlerThread, so doStartScan returns before
 * the search exists. stopScan posts the close to that same thread, and release posts the looper
 * quit after it, so the tasks run in call order. The search, adapter and handler fields are shared
 * between the caller's thread and the handler thread.
 */
package im.xingzhe.lib.devices.antplus;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.scanner.AbstractDeviceScanner;
import im.xingzhe.lib.devices.core.scanner.DeviceScanner;
import im.xingzhe.lib.devices.utils.AntPlusUtils;

import java.util.EnumSet;

/**
 * Ant+设备扫描类
 */
public class AntPlusScanner extends AbstractDeviceScanner<SmartDevice> {

    /**
     * Set on the handler thread once the search is built; stopScan clears it and queues the close
     * of the search it held.
     */
    private MultiDeviceSearch antPlusScanner;
    private ANTPlusScanAdapter antPlusDeviceCallback;
    private DeviceProvider deviceProvider;

    /**
     * -1 means both cadence and heart rate, TYPE_CADENCE or TYPE_HEARTRATE narrows the search to
     * that one type, and any other value makes starting fail.
     */
    private int deviceType = -1;

    public AntPlusScanner(Context context, DeviceScanner.ScannerCallback<SmartDevice> callback, DeviceProvider deviceProvider) {
        this(context, callback, deviceProvider, -1);
    }

    public AntPlusScanner(Context context, DeviceScanner.ScannerCallback<SmartDevice> callback,
                          DeviceProvider deviceProvider, int deviceType) {
        super(context, callback);
        this.deviceType = deviceType;
        this.deviceProvider = deviceProvider;
    }

    /**
     * Created together with its thread on the first start that finds ANT+ available; release nulls
     * it so the next start makes a new thread.
     */
    private Handler antPlusHandler;

    /**
     * Returns true when a search already exists or a creation task was queued, and false when ANT+
     * is unavailable or deviceType maps to no ANT+ type.
     */
    private boolean startScanWithAntPlus() {
        if (!AntPlusUtils.isAntPlusAvailable(applicationContext)) {
            return false;
        }

        if (antPlusHandler == null) {
            HandlerThread handlerThread = new HandlerThread("ant-scan");
            handlerThread.start();
            antPlusHandler = new Handler(handlerThread.getLooper());
        }

        if (antPlusScanner != null) {
            // startScanWithAntPlus() 会被调用多次，但是 antPlusScanner 只能初始化一次
            return true;
        }

        // The adapter is reused across restarts and only cleared by release.
        if (antPlusDeviceCallback == null) {
            antPlusDeviceCallback = new ANTPlusScanAdapter();
        }

        EnumSet<DeviceType> scanTypes = null;

        // 扫描几个指定的设备，-1 表示扫描所有支持的类型
        switch (deviceType) {
            case -1:
                scanTypes = EnumSet.of(DeviceType.BIKE_CADENCE, DeviceType.HEARTRATE);
                break;
            // Example: deviceType 2 (TYPE_CADENCE) gives {BIKE_CADENCE}, while deviceType 1
            // (TYPE_BICI) falls to default, so scanTypes stays null and nothing is posted.
            case SmartDevice.TYPE_CADENCE:
                scanTypes = EnumSet.of(DeviceType.BIKE_CADENCE);
                break;
            case SmartDevice.TYPE_HEARTRATE:
                scanTypes = EnumSet.of(DeviceType.HEARTRATE);
                break;
            default:
                break;
        }

        if (scanTypes != null) {
            final EnumSet<DeviceType> finalScanTypes = scanTypes;
            antPlusHandler.post(new Runnable() {
                @Override
                public void run() {
                    // release nulls the adapter, so a creation task still queued when release runs
                    // builds no search.
                    if (antPlusDeviceCallback == null || applicationContext == null) {
                        return;
                    }
                    antPlusScanner = new MultiDeviceSearch(applicationContext,
                            finalScanTypes, antPlusDeviceCallback);
                }
            });
        }

        // True here means the search was queued, not that it is already running.
        return scanTypes != null;
    }

    @Override
    protected boolean doStartScan() {
        return startScanWithAntPlus();
    }

    @Override
    public void release() {
        // Called first so its close task is queued ahead of the quit task below; the handler runs
        // them in order, so the search closes before the looper stops.
        stopScan();
        antPlusScanner = null;
        antPlusDeviceCallback = null;
        if (antPlusHandler != null) {
            antPlusHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the handler thread, so myLooper is that thread's looper, and
                    // quitting it ends the thread.
                    Looper.myLooper().quit();
                }
            });
            antPlusHandler = null;
        }
        super.release();
    }

    @Override
    public boolean stopScan() {
        // Captured in a local so the close still reaches this search after the field is
        // cleared here or by release().
        final MultiDeviceSearch multiDeviceSearch = antPlusScanner;
        antPlusScanner = null;
        if (antPlusHandler != null) {
            antPlusHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A search created by a start task queued before this one is closed too.
                    MultiDeviceSearch search = multiDeviceSearch != null ? multiDeviceSearch : antPlusScanner;
                    if (search != null) {
                        search.close();
                        if (search == antPlusScanner) {
                            antPlusScanner = null;
                        }
                    }
                }
            });
        }
        return super.stopScan();
    }


    private class ANTPlusScanAdapter implements MultiDeviceSearch.SearchCallbacks {

        @Override
        public void onDeviceFound(com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult multiDeviceSearchResult) {
            // The ANT device number in decimal serves as the address, both for the shouldNotify
            // check and for the SmartDevice below.
            String address = String.valueOf(multiDeviceSearchResult.getAntDeviceNumber());
            if (!shouldNotify(address)) {
                return;
            }
            if (AntPlusScanner.this.deviceProvider != null) {
                // Results are dropped when no provider was given; AntPlusUtils maps the ANT device
                // type to a SmartDevice TYPE_ value.
                int deviceType = AntPlusUtils.getDeviceTypeForAntPlus(multiDeviceSearchResult.getAntDeviceType());
                SmartDevice smartDevice = AntPlusScanner.this.deviceProvider.create();
                smartDevice.setType(deviceType);
                smartDevice.setName(multiDeviceSearchResult.getDeviceDisplayName());
                smartDevice.setAddress(String.valueOf(multiDeviceSearchResult.getAntDeviceNumber()));
                smartDevice.setProtocol(SmartDevice.PROTOCOL_ANT_PLUS);
                AntPlusScanner.this.notifyScannedDevice(smartDevice);
            }
        }

        /**
         * Search start and stop events are ignored; only found devices are acted on.
         */
        @Override
        public void onSearchStarted(MultiDeviceSearch.RssiSupport rssiSupport) {

        }

        @Override
        public void onSearchStopped(RequestAccessResult requestAccessResult) {

        }

    }

}
