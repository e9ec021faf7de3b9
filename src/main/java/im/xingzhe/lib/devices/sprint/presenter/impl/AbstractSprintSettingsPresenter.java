/*
 * Holds a device's settings file in memory, lets the settings screen read and edit it, and writes
 * it back to the device. setAddress picks the device controller and registers this presenter as
 * its listener. requestSettingsFromDevice asks the controller for the settings file, and
 * onFileReceived parses it into mSettings and keeps an unedited copy; the setters then edit
 * mSettings in place. hasChanged compares the edited settings with that copy, and syncSettings
 * serialises them to JSON in a work directory on an I/O thread before sending the file. The
 * settings are static and shared by every live instance, and a reference count drops them when the
 * last instance is destroyed.
 */
package im.xingzhe.lib.devices.sprint.presenter.impl;

import android.content.Context;

import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.SprintListener;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.entity.BikeSettings;
import im.xingzhe.lib.devices.sprint.entity.DisplayProfile;
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings;
import im.xingzhe.lib.devices.sprint.entity.SprintDecimal;
import im.xingzhe.lib.devices.sprint.entity.SprintSettings;
import im.xingzhe.lib.devices.sprint.entity.SprintSettingsHelper;
import im.xingzhe.lib.devices.sprint.entity.Watchface;
import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper;
import im.xingzhe.lib.devices.sprint.utils.SprintFileHelper;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description: 单车设置
 */
public class AbstractSprintSettingsPresenter implements SprintListener, SprintSettingsPresenter {

    /**
     * Count of live instances. The constructor creates it lazily, and destroy sets it back to null
     * once the count reaches zero.
     */
    private static AtomicInteger mInstanceRefs;

    /**
     * Editable settings shared by all instances. It stays null until a settings file has been
     * parsed, which is what shouldRequestSettings checks.
     */
    private static SprintSettings mSettings;

    /**
     * Baseline for hasChanged. It is refreshed after a file is received and after command code 7
     * on the settings file reports state 0.
     */
    private static SprintSettings mSettingsReadOnly;

    /**
     * Held weakly, so getContext can return null once the context has been collected.
     */
    private WeakReference<Context> contextRef;

    private XossDeviceController mController;

    private String address;

    private SprintSettingsView mView;

    public AbstractSprintSettingsPresenter(Context context
            , SprintSettingsView view) {
        this.contextRef = new WeakReference<>(context);
        this.mView = view;
        mView.setPresenter(this);

        if (mInstanceRefs == null) {
            mInstanceRefs = new AtomicInteger();
        }
        mInstanceRefs.incrementAndGet();
    }

    private void clearSettings() {
        mSettings = null;
        mSettingsReadOnly = null;
    }

    @Override
    public void destroy() {
        if (mController != null){
            mController.unregisterXossDeviceListener(this);
        }
        mView = null;
        // A missing counter counts as zero, so the shared settings and the watchface data are
        // cleared.
        int refs = mInstanceRefs != null ? mInstanceRefs.decrementAndGet() : 0;
        if (refs <= 0) {
            Watchface.destroy();
            mSettings = null;
            mSettingsReadOnly = null;
            mInstanceRefs = null;
        }
    }

    @Override
    public String getAddress() {
        // Needs setAddress to have found a controller first; getBattery, reset and
        // requestSettingsFromDevice have the same need.
        return mController.getAddress();
    }

    @Override
    public int getBattery() {
        return mController.getBattery();
    }

    @Override
    public int getBikeIndex() {
        PersonalSettings ps = getPersonalSettings();
        if (ps != null) {
            return ps.getBickNum();
        }
        return -1;
    }

    @Override
    public List<BikeSettings> getBikeSettings() {
        // Returns null when no personal settings are loaded, even if bike settings exist.
        if (mSettings == null || mSettings.getPersonalSettings() == null) {
            return null;
        }
        // Returns a copy, so edits to the returned list do not reach the settings; setBikeSettings
        // writes into the live list instead.
        return new ArrayList<>(mSettings.getBickSettings());
    }

    public Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

    @Override
    public PersonalSettings getPersonalSettings() {
        return mSettings != null ? mSettings.getPersonalSettings() : null;
    }

    @Override
    public SprintSettings getSettings() {
        return mSettings;
    }

    @Override
    public int getSettingsVersion() {
        if (shouldRequestSettings()) {
            return -1;
        }
        // V9 --> 9
        String ver = mSettings.getVersion();
        // Only the whole version string is matched: "V9" gives 9, while "V9.1" or "v9" give 0. A
        // result of -1 means no settings are loaded.
        Pattern pattern = Pattern.compile("V(\\d+)");
        Matcher matcher = pattern.matcher(ver);
        if (matcher.matches()) {
            return Integer.parseInt(matcher.group(1));
        }

        return 0;
    }

    @Override
    @PersonalSettings.UNIT
    public int getUnit() {
        PersonalSettings ps = getPersonalSettings();
        if (ps != null) {
            return ps.getUnit();
        }
        return 0;
    }

    public SprintSettingsView getView() {
        return mView;
    }

    @Override
    public int getWatchfaceItemCount() {
        Map<String, Integer> settings = getWatchfaceSettings();
        return settings != null ? settings.size() : 0;
    }

    @Override
    public Map<String, Integer> getWatchfaceSettings() {
        return mSettings != null ? mSettings.getWatchfaceSettings() : null;
    }

    @Override
    public String getWatchfaceTitle(@Watchface.WatchfaceIndexKey String key) {
        int type = getWathfaceItem(key);
        return Watchface.titleOfIndex(type);
    }

    @Override
    public int getWathfaceItem(@Watchface.WatchfaceIndexKey String key) {
        Map<String, Integer> settings = getWatchfaceSettings();
        if (settings != null && settings.containsKey(key)) {
            // A missing key or absent settings gives -1.
            return settings.get(key);
        }
        return -1;
    }

    @Override
    public boolean hasChanged() {
        // False until both copies exist, so nothing counts as changed before the first load.
        return mSettingsReadOnly != null && mSettings != null && !mSettingsReadOnly.equals(mSettings);
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void onCmdStatus(Command command, int stateCode, byte[] bytes) {
        if (mView == null) {
            return;
        }

        String fileName = Commands.parseFileName(command);
        byte cmd = command.getCmd();

        // Only commands on the settings file are handled. Code 7 with state 0 makes the current
        // settings the new baseline, so hasChanged turns false; code 5 ends the view's refresh and
        // redraws it; code 13 disconnects and closes the view.
        if (fileName.equals("Setting.json")) {
            if (cmd == 7) {
                if (stateCode == 0) {
                    mSettingsReadOnly = new SprintSettings(mSettings);
                }
            } else if (cmd == 5) {
                mView.setRefreshing(false);
                mView.refreshValues();
            } else if (cmd == 13){
                mController.disconnect();
                mView.finish();
            }
        }
    }

    @Override
    public void onFileReceived(String fileName) {
        if (mView == null) {
            return;
        }

        // A file that fails to parse sets mSettings to null while the previous snapshot stays, so
        // hasChanged reports false until another file arrives.
        if (fileName != null && SprintFileHelper.isSettingFile(fileName)) {
            mSettings = SprintSettingsHelper.createSettingsFromFile(fileName);
            if (mSettings != null) {
                mSettingsReadOnly = new SprintSettings(mSettings);
                // Watchface data is loaded only after a successful parse.
                Watchface.load(getContext());
            }
        }
    }

    @Override
    public void onProgressUpdate(Command command, float progress) {

    }

    @Override
    public void requestSettingsFromDevice() {
        // When disconnected, the refresh indicator is stopped and nothing is requested; otherwise
        // onFileReceived finishes the request.
        if (!mController.isConnected()) {
            mView.setRefreshing(false);
            return;
        }
        mController.getFile("Setting.json");
    }

    @Override
    public void reset() {
        mController.reset();
    }

    @Override
    public void saveValues() {
        if (!shouldRequestSettings()) {
            // The view writes its edits back through the setters only when settings are loaded.
            mView.saveValues();
        }
    }

    @Override
    public void setAddress(String address) {
        if (address == null) {
            return;
        }
        if (mController != null){
            mController.unregisterXossDeviceListener(this);
        }
        // Moves listener registration from the old controller to the new one, so events from the
        // previous device no longer reach this presenter.
        mController = DeviceControllerHelper.getXossDeviceController(address);
        if (mController != null){
            mController.registerXossDeviceListener(this);
        }
        // The shared settings are dropped only when a different address replaces a known one. The
        // first address keeps whatever another instance has already loaded.
        if (this.address != null) {
            if (!address.equals(this.address)) {
                // 不是同一个地址, 则需要重置所有状态
                clearSettings();
            }
        }
        this.address = address;
    }

    @Override
    public void setBacklight(
            @PersonalSettings.BACKLIGHT
                    int backlight) {
        if (shouldRequestSettings()) {
            return;
        }
        PersonalSettings ps = mSettings.getPersonalSettings();
        if (ps != null && ps.getBacklight() != backlight) {
            ps.setBacklight(backlight);
            mView.refreshValues();
        }
    }

    @Override
    public void setBikeIndex(int index) {
        PersonalSettings ps = getPersonalSettings();
        if (ps != null && index != ps.getBickNum()) {
            ps.setBickNum(index);
        }
    }

    @Override
    public void setBikeSettings(int bickIndex, BikeSettings bike) {
        BikeSettings old = getBikeSettings(bickIndex);
        if (old == null || old.equals(bike)) {
            return;
        }
        // Replaces the entry at the same position in the live list. An index at or beyond the list
        // size, or an equal bike, leaves the list unchanged.
        List<BikeSettings> list = mSettings.getBickSettings();
        list.remove(bickIndex);
        list.add(bickIndex, bike);
    }

    @Override
    public void setDisplayProfiles(List<DisplayProfile> dps) {
        mSettings.setDisplayProfiles(dps);
        if (mView != null) {
            mView.refreshValues();
        }
    }

    @Override
    public void setLanguage(
            @PersonalSettings.LANGUAGE
                    int lang) {
        if (shouldRequestSettings()) {
            return;
        }
        PersonalSettings ps = mSettings.getPersonalSettings();
        if (ps != null && ps.getLanguage() != lang) {
            ps.setLanguage(lang);
            mView.refreshValues();
        }
    }

    @Override
    public void setPersonalSettings(PersonalSettings ps) {
        PersonalSettings old = getPersonalSettings();
        old.equals(ps);
        mSettings.setPersonalSettings(ps);
    }

    public void setUnit(@PersonalSettings.UNIT int unit) {
        if (shouldRequestSettings()) {
            return;
        }

        PersonalSettings ps = mSettings.getPersonalSettings();
        if (ps != null && ps.getUnit() != unit) {
            int oldUnit = ps.getUnit();
            // Values are converted before the unit field changes, because updateSettings works
            // only from the two unit codes passed in.
            updateSettings(oldUnit, unit);
            ps.setUnit(unit);
            mView.refreshValues();
        }
    }

    @Override
    public void setWatchfaceItem(String key, int value) {
        Map<String, Integer> settings = getWatchfaceSettings();
        // Writes straight into the loaded map, so settings must be loaded first.
        settings.put(key, value);
    }

    @Override
    public boolean shouldRequestSettings() {
        return mSettings == null;
    }

    @Override
    public void syncSettings(int deviceType) {
        syncSettings(mSettings, deviceType);
    }

    @Override
    public void updateSettings(@PersonalSettings.UNIT int oldUnit, @PersonalSettings.UNIT int newUnit) {

        if (oldUnit == newUnit) {
            return;
        }

        PersonalSettings ps = getPersonalSettings();
        // A nonzero old unit converts stature, weight and alaSpeed with toMetric, and a zero old
        // unit converts them with toBritish. Each SprintDecimal is changed in place.
        boolean isMetric = oldUnit != 0;
        // PersonalSettings
        SprintDecimal stature = ps.getStature();
        SprintDecimal weight = ps.getWeight();
        SprintDecimal alaSpeed = ps.getAlaSpeed();

        if (isMetric) {
            stature.toMetric();
            weight.toMetric();
            alaSpeed.toMetric();
        } else {
            stature.toBritish();
            weight.toBritish();
            alaSpeed.toBritish();
        }
    }

    private void syncSettings(final SprintSettings settings, final int deviceType) {
        // Runs on an I/O thread. An encoding or write error ends the stream, and the empty
        // observer takes no action on any result.
        Observable.just(settings)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<SprintSettings, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(SprintSettings settings) {

                        String json = SprintSettingsHelper.toString(settings);
                        byte[] data;
                        try {
                            data = json.getBytes("utf-8");
                        } catch (UnsupportedEncodingException e) {
                            return Observable.error(e);
                        }
                        String workDir = DeviceHelper.getWorkDir(deviceType);
                        // Overwrites Setting.json in the work directory for the device type, then
                        // sends it by absolute path.
                        File file = new File(workDir, "Setting.json");
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            fos.write(data, 0, data.length);
                        } catch (IOException e) {
                            return Observable.error(e);
                        }
                        // The file is sent only after try-with-resources has closed the stream.
                        mController.sendFile(file.getAbsolutePath());
                        return Observable.just(true);
                    }
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    @Override
    public BikeSettings getBikeSettings(int index) {
        List<BikeSettings> settings = getBikeSettings();
        // Indexes into the copied list; an index at or beyond its size gives null.
        if (settings != null && settings.size() > index) {
            return settings.get(index);
        }
        return null;
    }
}
