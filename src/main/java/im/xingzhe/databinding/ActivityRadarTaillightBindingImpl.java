/*
 * Binds a radar settings object and an action handler to a settings screen: text views show
 * numbers read from the settings object, two switches mirror and write back its sound and
 * vibration flags, and five row layouts pass taps to the handler. Setters and observed property
 * changes only set bits in dirtyFlags and request a rebind. executeBindings then takes and clears
 * those bits under the object lock and refreshes only the views tied to the bits that were set.
 * Taps reach _internalCallbackOnClick through ViewClickCallback ids, and the handler is read at
 * tap time.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Implements the click listener interface so that each ViewClickCallback built in the constructor
 * calls back into this object with its own integer id.
 */
public class ActivityRadarTaillightBindingImpl extends ActivityRadarTaillightBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only tv_connect_status is looked up by id, and it goes to slot 14; the views in slots 0
        // to 13 have no id entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_connect_status, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.Switch soundSwitch;
    @NonNull
    private final android.widget.Switch vibratorSwitch;
    /**
     * Each callback carries the id that _internalCallbackOnClick switches on, and the field names
     * do not match those ids: mCallback9 has id 1, mCallback7 id 2, mCallback8 id 3, mCallback11
     * id 4 and mCallback10 id 5.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener soundSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the sound switch changes: its checked state is copied into settingBean through
        // setWarningSound. With no settings object bound, the new state is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of settingBean.warningSound
            //         is settingBean.setWarningSound((boolean) callbackArg_0)
            boolean callbackArg_0 = soundSwitch.isChecked();
            // localize variables for thread safety
            // settingBean != null
            boolean settingBeanJavaLangObjectNull = false;
            // settingBean
            im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarSettingBean settingBean = mSettingBean;

            settingBeanJavaLangObjectNull = (settingBean) != (null);
            if (settingBeanJavaLangObjectNull) {

                settingBean.setWarningSound(callbackArg_0);
            }
        }
    };
    private androidx.databinding.InverseBindingListener vibratorSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same write-back as the sound switch, for the vibration flag through setWarningVibrator;
        // it is also dropped when no settings object is bound.
        @Override
        public void onChange() {
            // Inverse of settingBean.warningVibrator
            //         is settingBean.setWarningVibrator((boolean) callbackArg_0)
            boolean callbackArg_0 = vibratorSwitch.isChecked();
            // localize variables for thread safety
            // settingBean != null
            boolean settingBeanJavaLangObjectNull = false;
            // settingBean
            im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarSettingBean settingBean = mSettingBean;

            settingBeanJavaLangObjectNull = (settingBean) != (null);
            if (settingBeanJavaLangObjectNull) {

                settingBean.setWarningVibrator(callbackArg_0);
            }
        }
    };

    /**
     * mapBindings walks the inflated root and fills a 15-slot array (indices 0 to 14), which the
     * private constructor then unpacks into fields.
     */
    public ActivityRadarTaillightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityRadarTaillightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for settingBean, the only observed
        // object; bindings[14] is the status text view found by id and is handed to the
        // superclass.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.soundSwitch = (android.widget.Switch) bindings[8];
        this.soundSwitch.setTag(null);
        this.vibratorSwitch = (android.widget.Switch) bindings[9];
        this.vibratorSwitch.setTag(null);
        // setRootTag records this binding on the root view, so a later bind on the same root can
        // find it.
        setRootTag(root);
        // listeners
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback11 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        // Schedules the first full bind; until executeBindings runs, the views show their layout
        // defaults.
        invalidateAll();
    }

    /**
     * Replaces the flags with the rebind-all bit 0x100 instead of OR-ing it in. Every mask tested
     * in executeBindings includes 0x100, so each text and switch is refreshed and all listeners
     * are attached.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Stays true from any setter or observed change until executeBindings zeroes the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 83 and 209 are the same ids the two setters pass to notifyPropertyChanged. Any other id
     * returns false and changes nothing, and a value of the wrong type for a known id throws
     * ClassCastException from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // handler
        if (83 == variableId) {
            setHandler((im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarActionHandler) variable);
        }
        // settingBean
        else if (209 == variableId) {
            setSettingBean((im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarSettingBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarActionHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    @Override
    public void setSettingBean(@Nullable im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarSettingBean SettingBean) {
        updateRegistration(0, SettingBean);
        this.mSettingBean = SettingBean;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(209);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, settingBean, is observed. True tells the caller that a rebind is
        // needed; false means the change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeSettingBean((im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarSettingBean) object, fieldId);
        }
        return false;
    }
    /**
     * Maps property ids to dirty bits. 0 sets 0x1 like replacing the whole object; 18 sets 0x4
     * (battery), 272 sets 0x8 (warning speed), 269 sets 0x10 (warning distance), 270 sets 0x20
     * (early distance), 271 sets 0x40 (sound) and 273 sets 0x80 (vibrator). An unlisted id returns
     * false and causes no rebind.
     */
    private boolean onChangeSettingBean(im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarSettingBean SettingBean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 272) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 269) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 270) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 271) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 273) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and zeroed under the lock, so a change that arrives during
        // this pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean settingBeanWarningSound = false;
        java.lang.String javaLangStringOfSettingBeanWarningEarlyDistance = null;
        boolean settingBeanWarningVibrator = false;
        int settingBeanWarningDistance = 0;
        im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarSettingBean settingBean = mSettingBean;
        java.lang.String settingBeanWarningEarlyDistanceInt = null;
        int settingBeanWarningSpeed = 0;
        java.lang.String javaLangStringOfSettingBeanBattery = null;
        int settingBeanWarningEarlyDistance = 0;
        java.lang.String settingBeanWarningSpeedInt = null;
        int settingBeanBattery = 0;
        java.lang.String settingBeanBatteryInt = null;
        java.lang.String settingBeanWarningDistanceInt = null;
        java.lang.String javaLangStringOfSettingBeanWarningSpeed = null;
        java.lang.String javaLangStringOfSettingBeanWarningDistance = null;

        // 0x1fd covers every bit that feeds a value, all but the handler bit 0x2. Each inner mask
        // is a property bit plus 0x1 (object replaced) plus 0x100 (rebind all). For example, a
        // warning speed change sets 0x8: 0x8 & 0x109 is nonzero, so the speed text is rebuilt,
        // while 0x8 masked with 0x121, 0x105, 0x111, 0x141 or 0x181 is zero, so no other value is
        // read.
        if ((dirtyFlags & 0x1fdL) != 0) {

            if ((dirtyFlags & 0x109L) != 0) {

                    // With no settings object the number stays 0 and is still formatted, so the
                    // view shows the template filled with 0.
                    if (settingBean != null) {
                        // read settingBean.warningSpeed
                        settingBeanWarningSpeed = settingBean.getWarningSpeed();
                    }

                    // read (@string/device_radar_warning_speed)
                    javaLangStringOfSettingBeanWarningSpeed = mboundView3.getResources().getString(R.string.device_radar_warning_speed);

                    // read String.format((@string/device_radar_warning_speed), settingBean.warningSpeed)
                    settingBeanWarningSpeedInt = java.lang.String.format(javaLangStringOfSettingBeanWarningSpeed, settingBeanWarningSpeed);
            }
            // Early distance feeds two views: the formatted string goes to mboundView7 and the
            // bare number goes to mboundView10.
            if ((dirtyFlags & 0x121L) != 0) {

                    if (settingBean != null) {
                        // read settingBean.warningEarlyDistance
                        settingBeanWarningEarlyDistance = settingBean.getWarningEarlyDistance();
                    }

                    // read String.format((@string/device_radar_warning_early_distance), settingBean.warningEarlyDistance)
                    settingBeanWarningEarlyDistanceInt = java.lang.String.format(mboundView7.getResources().getString(R.string.device_radar_warning_early_distance), settingBeanWarningEarlyDistance);

                    // read String.valueOf(settingBean.warningEarlyDistance)
                    javaLangStringOfSettingBeanWarningEarlyDistance = java.lang.String.valueOf(settingBeanWarningEarlyDistance);
            }
            if ((dirtyFlags & 0x105L) != 0) {

                    if (settingBean != null) {
                        // read settingBean.battery
                        settingBeanBattery = settingBean.getBattery();
                    }

                    // read (@string/device_radar_battery)
                    javaLangStringOfSettingBeanBattery = mboundView1.getResources().getString(R.string.device_radar_battery);

                    // read String.format((@string/device_radar_battery), settingBean.battery)
                    settingBeanBatteryInt = java.lang.String.format(javaLangStringOfSettingBeanBattery, settingBeanBattery);
            }
            // Warning distance follows the same pattern: the bare number goes to mboundView11 and
            // the formatted string goes to mboundView5.
            if ((dirtyFlags & 0x111L) != 0) {

                    if (settingBean != null) {
                        // read settingBean.warningDistance
                        settingBeanWarningDistance = settingBean.getWarningDistance();
                    }

                    // read String.valueOf(settingBean.warningDistance)
                    javaLangStringOfSettingBeanWarningDistance = java.lang.String.valueOf(settingBeanWarningDistance);

                    // read String.format((@string/device_radar_warning_distance), settingBean.warningDistance)
                    settingBeanWarningDistanceInt = java.lang.String.format(mboundView5.getResources().getString(R.string.device_radar_warning_distance), settingBeanWarningDistance);
            }
            if ((dirtyFlags & 0x141L) != 0) {

                    // If the getter yields a null Boolean, safeUnbox gives false instead of
                    // failing on unboxing.
                    if (settingBean != null) {
                        // read settingBean.warningSound
                        settingBeanWarningSound = androidx.databinding.ViewDataBinding.safeUnbox(settingBean.getWarningSound());
                    }
            }
            if ((dirtyFlags & 0x181L) != 0) {

                    if (settingBean != null) {
                        // read settingBean.warningVibrator
                        settingBeanWarningVibrator = androidx.databinding.ViewDataBinding.safeUnbox(settingBean.getWarningVibrator());
                    }
            }
        }
        // Views are written only in this second phase, each under the same mask that computed its
        // value, so a computation that was skipped never overwrites a view with a default.
        if ((dirtyFlags & 0x105L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, settingBeanBatteryInt);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, javaLangStringOfSettingBeanWarningEarlyDistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, settingBeanWarningEarlyDistanceInt);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, javaLangStringOfSettingBeanWarningDistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, settingBeanWarningDistanceInt);
        }
        // Listeners are attached only on a full rebind. The rows map to ids as follows:
        // mboundView2 is 1, mboundView4 is 2, mboundView6 is 3, mboundView12 is 4 and mboundView13
        // is 5. Each switch gets only its write-back listener, with no separate
        // OnCheckedChangeListener.
        if ((dirtyFlags & 0x100L) != 0) {

            this.mboundView12.setOnClickListener(mCallback11);
            this.mboundView13.setOnClickListener(mCallback10);
            this.mboundView2.setOnClickListener(mCallback9);
            this.mboundView4.setOnClickListener(mCallback7);
            this.mboundView6.setOnClickListener(mCallback8);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.soundSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, soundSwitchandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.vibratorSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, vibratorSwitchandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, settingBeanWarningSpeedInt);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // With a null settings object the switch is set unchecked, because
            // settingBeanWarningSound keeps its false default.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.soundSwitch, settingBeanWarningSound);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.vibratorSwitch, settingBeanWarningVibrator);
        }
    }
    /**
     * The clicked view argument is not used, and a tap while no handler is set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // handler
                im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarActionHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {

                    handler.setSpeedWarning();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // handler
                im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarActionHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {

                    handler.setDistanceWarning();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // handler
                im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarActionHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {

                    handler.productManual();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarActionHandler handler = mHandler;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {

                    handler.contactBR();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // handler
                im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity.RadarActionHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {

                    handler.setEarlyDistanceWarning();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: settingBean
        0x2L: handler
        0x4L: settingBean.battery
        0x8L: settingBean.warningSpeed
        0x10L: settingBean.warningDistance
        0x20L: settingBean.warningEarlyDistance
        0x40L: settingBean.warningSound
        0x80L: settingBean.warningVibrator
        0x100L: rebind all
      flag mapping end*/
}
