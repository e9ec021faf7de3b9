/*
 * Supplies a Sprint device's firmware version, battery level and storage figures to subscribers as
 * RxJava streams delivered on the Android main thread. Battery and version are requested with
 * ordered broadcasts tagged with device type 13 and the address. Replies come back through a
 * broadcast receiver that updates cached fields and pushes them into lazily created
 * BehaviorSubjects. Storage figures are read by running a command directly on the device
 * controller. The cached firmware version, loaded from local storage at construction and refreshed
 * by the receiver, feeds a major-version compatibility check. release completes all streams and
 * detaches from controller and context, after which the receiver and queued work return early.
 */
package im.xingzhe.mvp.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.core.exception.TimeoutException;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.Response;
import im.xingzhe.lib.devices.sprint.XossDevice;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.SprintListener;
import im.xingzhe.lib.devices.sprint.model.SprintModel;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class SprintModelImpl implements SprintModel, SprintListener{

        /**
         * Device address, used to key the stored firmware version and sent with every broadcast
         * request.
         */
        private String address;

        /**
         * Last known firmware version string such as "V1.2"; null until loaded or received.
         */
        private String firmwareVersion;

        private int battery;

        private Context context;

        private XossDeviceController controller;

        /**
         * Subjects are created on first subscription; values that arrive before then only update
         * the cached fields and are not emitted.
         */
        private BehaviorSubject<String> firmwareVersionSubject;

        private BehaviorSubject<Integer> batterySubject;

        private BehaviorSubject<Pair<Long, Long>> memoryInfoSubject;

        /**
         * Handles replies to the broadcast requests for the two actions registered in
         * registerDataReceiver.
         */
        private BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                        if (controller == null) {// this model has been released
                                return;
                        }

                        String act = intent.getAction();
                        // The device type defaults to 0 when absent, so such intents fall through
                        // the switch and are ignored.
                        int type = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);
                        switch (type) {
                                case 13: // Sprint
                                        if (act.equals("ACTION_BATTERY")) {
                                                // A missing battery extra reads as 100.
                                                battery = intent.getIntExtra("EXTRA_BATTERY", 100);
                                                if (batterySubject != null) {
                                                        batterySubject.onNext(battery);
                                                }
                                        } else if (act.equals("ACTION_DEVICE_INFORMATION")) {
                                                String version = intent.getStringExtra("EXTRA_DEVICE_INFORMATION");
                                                // Persisting the version lets the next model built
                                                // for this address start with it in the constructor.
                                                DeviceVersionHelper.setLocalVersion(context, address, version);
                                                firmwareVersion = version;
                                                if (firmwareVersionSubject != null) {
                                                        firmwareVersionSubject.onNext(firmwareVersion);
                                                }
                                        }
                                        break;
                        }
                }
        };

        public SprintModelImpl(Context context, String address) {
                this.context = context;
                this.address = address;
                this.controller = XZDeviceHelper.getSprintController(address);
                controller.registerXossDeviceListener(this);
                registerDataReceiver();

                // The stored version only sets the cached field; it is not pushed into
                // firmwareVersionSubject.
                firmwareVersion = DeviceVersionHelper.getLocalVersion(context, address);

        }

        private void registerDataReceiver() {
                IntentFilter filter = new IntentFilter();
                filter.addAction("ACTION_BATTERY");
                filter.addAction("ACTION_DEVICE_INFORMATION");
                // Registered on the constructor's context; release must unregister it before
                // clearing that reference.
                context.registerReceiver(receiver, filter);
        }

        private void unregisterDataReceiver() {
                // The null check lets a second call skip the context, which release has already
                // set to null.
                if (receiver != null) {
                        context.unregisterReceiver(receiver);
                        receiver = null;
                }
        }

        @Override
        public void subscribeFirmwareVersion(Action1<String> subscriber) {
                if (firmwareVersionSubject == null) {
                        // BehaviorSubject replays its latest value, so a late subscriber receives
                        // the current version at once.
                        firmwareVersionSubject = BehaviorSubject.create();
                }
                // Each call adds another subscription; none are kept here, and they end only when
                // release completes the subject.
                firmwareVersionSubject
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
        }

        @Override
        public void subscribeBattery(Action1<Integer> subscriber) {
                if (batterySubject == null) {
                        batterySubject = BehaviorSubject.create();
                }
                batterySubject
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
        }

        @Override
        public void subscribeMemoryRemaining(Action1<Pair<Long, Long>> subscriber) {
                if (memoryInfoSubject == null) {
                        memoryInfoSubject = BehaviorSubject.create();
                }
                memoryInfoSubject
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
        }

        @Override
        public void getFirmwareVersion() {
                // The reply arrives later as ACTION_DEVICE_INFORMATION in the receiver.
                Intent intent = new Intent("ACTION_REQUEST_DEVICE_INFORMATION");
                intent.putExtra("EXTRA_DEVICE_TYPE", 13);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", address);
                context.sendOrderedBroadcast(intent, null);
        }

        @Override
        public void getBattery() {
                // The reply arrives later as ACTION_BATTERY in the receiver.
                Intent intent = new Intent("ACTION_REQUEST_BATTERY");
                intent.putExtra("EXTRA_DEVICE_TYPE", 13);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", address);
                context.sendOrderedBroadcast(intent, null);
        }

        @Override
        public void getMemoryRemaining() {
                // Does nothing unless the controller is a XossDevice, which can post work.
                if (controller instanceof XossDevice) {
                        ((XossDevice)controller).post(new Runnable() {
                                @Override
                                public void run() {
                                        // The field is copied once because release may set
                                        // controller to null between the check and the execute
                                        // call.
                                        XossDeviceController deviceController = controller;
                                        if (deviceController == null) {// this model has been released
                                                return;
                                        }
                                        // 9: request memory info, answered as "remaining/total"
                                        Command command = Commands.create(9, null);
                                        try {

                                                // execute blocks this posted task until the device
                                                // answers or throws TimeoutException.
                                                Response response = deviceController.execute(command);

                                                // The reply is split on "/", e.g. "512/1024" gives
                                                // remaining 512 and total 1024; the bytes are
                                                // decoded with the platform default charset.
                                                String[] memoryInfo =  new String(response.getContent()).split("/");

                                                long remaining = Long.parseLong(memoryInfo[0]);
                                                long total = Long.parseLong(memoryInfo[1]);

                                                if (memoryInfoSubject != null) {
                                                        // The pair holds total first, then remaining, the
                                                        // reverse of the reply text.
                                                        memoryInfoSubject.onNext(new Pair<Long, Long>(total, remaining));
                                                }

                                        } catch (TimeoutException e) {
                                                // On timeout nothing is emitted and subscribers keep
                                                // the previous value.
                                                e.printStackTrace();
                                        }
                                }
                        });
                }
        }

        @Override
        public boolean isAppVersionTooLower() {
                // A negative result means a device major version above 1, e.g. "V2.0" gives 1 - 2
                // = -1, so the app counts as too old.
                return checkFirmwareVersion() < 0;
        }

        @Override
        public boolean isFirmwareTooLower() {
                // A result of 1 or more means major version 0, e.g. "V0.9" gives 1; an unknown or
                // unparsable version gives 0 and neither check is true.
                return checkFirmwareVersion() >= 1;
        }

        @Override
        public void onProgressUpdate(Command command, float progress) {

        }

        @Override
        public void onCmdStatus(Command command, int status, byte[] data) {

        }

        @Override
        public void onFileReceived(String path) {

        }

        @Override
        public void release() {
                // Subjects are completed first so subscribers see each stream end before the model
                // detaches.
                if (firmwareVersionSubject != null) {
                        firmwareVersionSubject.onCompleted();
                }
                if (batterySubject != null) {
                        batterySubject.onCompleted();
                }
                if (memoryInfoSubject != null) {
                        memoryInfoSubject.onCompleted();
                }
                // A second release skips this and the receiver step because controller and
                // receiver are already null.
                if (controller != null) {
                        controller.unregisterXossDeviceListener(this);
                }
                unregisterDataReceiver();
                // Clearing controller also makes the receiver and any queued memory task return
                // early.
                controller = null;
                context = null;
        }

        public int checkFirmwareVersion() {
                // matches() requires the whole string to fit, so "V1.2" parses but "V1.2.3" yields
                // 0; only the major number is compared with the supported major 1.
                Pattern VERSION_PATTERN = Pattern.compile("^V(\\d+)\\.(\\d+)");
                String fwVersion = firmwareVersion == null ? "" : firmwareVersion;
                Matcher matcher = VERSION_PATTERN.matcher(fwVersion);
                int result = 0;
                if (matcher.matches()) {
                        int supportedMajor = 1;
                        int localMajor = Integer.parseInt(matcher.group(1));
                        result = supportedMajor - localMajor;
                }
                return result;
        }
}
