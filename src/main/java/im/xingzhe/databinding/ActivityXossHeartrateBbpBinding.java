/*
 * Declares the view fields and bindable variables for the layout activity_xoss_heartrate_bbp, plus
 * static factories that inflate that layout or bind to it. A concrete subclass locates each view
 * and hands them all to the protected constructor in a fixed order. That subclass also implements
 * the abstract setters for the ten variables, while the getters here only read back the protected
 * fields. Callers obtain an instance through inflate or bind, which route through ViewDataBinding
 * with this layout id, and then supply values through the setters.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.util.ui.BatteryIndicatorView;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

public abstract class ActivityXossHeartrateBbpBinding extends androidx.databinding.ViewDataBinding {

    /**
     * The view fields are final and assigned once in the constructor, so each keeps pointing at
     * the same view of the inflated hierarchy for the life of this binding; callers may use them
     * directly.
     */
    @NonNull
    public final BatteryIndicatorView batteryIndicator;
    @NonNull
    public final android.widget.TextView bleLog;
    @NonNull
    public final android.widget.Button btnSync;
    @NonNull
    public final android.widget.LinearLayout deviceActionActionPanel;
    @NonNull
    public final android.widget.ProgressBar deviceActionHorProgress;
    @NonNull
    public final android.widget.TextView deviceActionTvIndicatorWorkout;
    @NonNull
    public final android.widget.ImageView deviceStateImgIndicator;
    @NonNull
    public final android.widget.TextView deviceStateTv;
    @NonNull
    public final android.widget.TextView heartrateUnitView;
    @NonNull
    public final android.widget.TextView heartrateView;
    @NonNull
    public final android.widget.ImageView imgStateConnecting;
    @NonNull
    public final android.widget.LinearLayout llContent;
    @NonNull
    public final android.widget.LinearLayout llHeartrate;
    /**
     * Typed as the app's own view class, so the value passed in for this parameter must be of
     * exactly this type; changing the layout's view class means changing this field and the
     * matching cast together.
     */
    @NonNull
    public final NoItemClickLinearLayout llHeartrateAlert;
    @NonNull
    public final android.widget.LinearLayout llParamContent;
    @NonNull
    public final android.widget.ImageView logo;
    @NonNull
    public final android.widget.TextView manufactureName;
    @NonNull
    public final android.widget.TextView modelName;
    @NonNull
    public final android.widget.TextView spo2;
    @NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial swHeartrateAlert;
    @NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial swPulseOximeter;
    @NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial swStep;
    @NonNull
    public final android.widget.TextView tvGoFirmwareUpdate;
    @NonNull
    public final android.widget.TextView tvPulseRate;
    @NonNull
    public final android.widget.TextView txtAlert;
    @NonNull
    public final android.widget.TextView txtStorage;
    @NonNull
    public final android.widget.TextView versionName;
    // variables
    @Bindable
    protected Boolean mIsAlarEnable;
    @Bindable
    protected Boolean mIsPLXDevice;
    @Bindable
    protected Boolean mIsManualRecording;
    @Bindable
    protected Boolean mIsStepRecordEnable;
    @Bindable
    protected Boolean mIsManualMode;
    @Bindable
    protected Integer mMaxHrAlert;
    @Bindable
    protected Integer mDeviceType;
    @Bindable
    protected XossDeviceConstants.DeviceUIState mDeviceUIState;
    @Bindable
    protected DeviceSettingsClickListener mActionHandler;
    @Bindable
    protected Boolean mIsDeviceInit;

    /**
     * Takes every view in declaration order, and the subclass must pass them in exactly this
     * order. Several parameters share a type, such as the many TextViews and LinearLayouts, so a
     * swap would still compile but wire the wrong view into the wrong field.
     */
    protected ActivityXossHeartrateBbpBinding(Object _bindingComponent, View _root, int _localFieldCount
        , BatteryIndicatorView batteryIndicator
        , android.widget.TextView bleLog
        , android.widget.Button btnSync
        , android.widget.LinearLayout deviceActionActionPanel
        , android.widget.ProgressBar deviceActionHorProgress
        , android.widget.TextView deviceActionTvIndicatorWorkout
        , android.widget.ImageView deviceStateImgIndicator
        , android.widget.TextView deviceStateTv
        , android.widget.TextView heartrateUnitView
        , android.widget.TextView heartrateView
        , android.widget.ImageView imgStateConnecting
        , android.widget.LinearLayout llContent
        , android.widget.LinearLayout llHeartrate
        , NoItemClickLinearLayout llHeartrateAlert
        , android.widget.LinearLayout llParamContent
        , android.widget.ImageView logo
        , android.widget.TextView manufactureName
        , android.widget.TextView modelName
        , android.widget.TextView spo2
        , com.google.android.material.switchmaterial.SwitchMaterial swHeartrateAlert
        , com.google.android.material.switchmaterial.SwitchMaterial swPulseOximeter
        , com.google.android.material.switchmaterial.SwitchMaterial swStep
        , android.widget.TextView tvGoFirmwareUpdate
        , android.widget.TextView tvPulseRate
        , android.widget.TextView txtAlert
        , android.widget.TextView txtStorage
        , android.widget.TextView versionName
    ) {
        // _localFieldCount tells ViewDataBinding how many observable local fields to track; it is
        // forwarded before any view field below is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.batteryIndicator = batteryIndicator;
        this.bleLog = bleLog;
        this.btnSync = btnSync;
        this.deviceActionActionPanel = deviceActionActionPanel;
        this.deviceActionHorProgress = deviceActionHorProgress;
        this.deviceActionTvIndicatorWorkout = deviceActionTvIndicatorWorkout;
        this.deviceStateImgIndicator = deviceStateImgIndicator;
        this.deviceStateTv = deviceStateTv;
        this.heartrateUnitView = heartrateUnitView;
        this.heartrateView = heartrateView;
        this.imgStateConnecting = imgStateConnecting;
        this.llContent = llContent;
        this.llHeartrate = llHeartrate;
        this.llHeartrateAlert = llHeartrateAlert;
        this.llParamContent = llParamContent;
        this.logo = logo;
        this.manufactureName = manufactureName;
        this.modelName = modelName;
        this.spo2 = spo2;
        this.swHeartrateAlert = swHeartrateAlert;
        this.swPulseOximeter = swPulseOximeter;
        this.swStep = swStep;
        this.tvGoFirmwareUpdate = tvGoFirmwareUpdate;
        this.tvPulseRate = tvPulseRate;
        this.txtAlert = txtAlert;
        this.txtStorage = txtStorage;
        this.versionName = versionName;
    }
    /**
     * Abstract so that the concrete binding decides which views a new value refreshes; the getter
     * beside it returns the stored field, or null if it was never set.
     */
    public abstract void setIsAlarEnable(@Nullable Boolean IsAlarEnable);
    @Nullable
    public Boolean getIsAlarEnable() {
        return mIsAlarEnable;
    }
    public abstract void setIsPLXDevice(@Nullable Boolean IsPLXDevice);
    @Nullable
    public Boolean getIsPLXDevice() {
        return mIsPLXDevice;
    }
    public abstract void setIsManualRecording(@Nullable Boolean IsManualRecording);
    @Nullable
    public Boolean getIsManualRecording() {
        return mIsManualRecording;
    }
    public abstract void setIsStepRecordEnable(@Nullable Boolean IsStepRecordEnable);
    @Nullable
    public Boolean getIsStepRecordEnable() {
        return mIsStepRecordEnable;
    }
    public abstract void setIsManualMode(@Nullable Boolean IsManualMode);
    @Nullable
    public Boolean getIsManualMode() {
        return mIsManualMode;
    }
    /**
     * Integer rather than int, so getMaxHrAlert can tell an unset maximum (null) from zero.
     */
    public abstract void setMaxHrAlert(@Nullable Integer MaxHrAlert);
    @Nullable
    public Integer getMaxHrAlert() {
        return mMaxHrAlert;
    }
    public abstract void setDeviceType(@Nullable Integer DeviceType);
    @Nullable
    public Integer getDeviceType() {
        return mDeviceType;
    }
    public abstract void setDeviceUIState(@Nullable XossDeviceConstants.DeviceUIState DeviceUIState);
    @Nullable
    public XossDeviceConstants.DeviceUIState getDeviceUIState() {
        return mDeviceUIState;
    }
    /**
     * The handler is held like any other variable; getActionHandler returns null until one has
     * been set.
     */
    public abstract void setActionHandler(@Nullable DeviceSettingsClickListener ActionHandler);
    @Nullable
    public DeviceSettingsClickListener getActionHandler() {
        return mActionHandler;
    }
    public abstract void setIsDeviceInit(@Nullable Boolean IsDeviceInit);
    @Nullable
    public Boolean getIsDeviceInit() {
        return mIsDeviceInit;
    }
    /**
     * Shortest form: inflates with no parent, does not attach, and uses DataBindingUtil's default
     * component.
     */
    @NonNull
    public static ActivityXossHeartrateBbpBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityXossHeartrateBbpBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates R.layout.activity_xoss_heartrate_bbp and builds the binding for it; with a null
        // parent, the root's layout parameters are not resolved against any container.
        return ViewDataBinding.<ActivityXossHeartrateBbpBinding>inflateInternal(inflater, R.layout.activity_xoss_heartrate_bbp, null, false, bindingComponent);
    }

    /**
     * With attachToRoot true the new hierarchy is added to root; with false, root is used only to
     * resolve layout parameters.
     */
    @NonNull
    public static ActivityXossHeartrateBbpBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * The deprecated overloads take the component typed as Object; the overloads above pass the
     * default component instead.
     */
    @Deprecated
    @NonNull
    public static ActivityXossHeartrateBbpBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<ActivityXossHeartrateBbpBinding>inflateInternal(inflater, R.layout.activity_xoss_heartrate_bbp, root, attachToRoot, bindingComponent);
    }

    /**
     * Binds to a view already inflated from this layout instead of inflating a new one.
     */
    public static ActivityXossHeartrateBbpBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityXossHeartrateBbpBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The result is cast to this type, which assumes the view was inflated from
        // activity_xoss_heartrate_bbp.
        return (ActivityXossHeartrateBbpBinding)bind(bindingComponent, view, R.layout.activity_xoss_heartrate_bbp);
    }
}
