/*
 * Binds a device-settings entry screen to a Settings object, a version string, a device model, a
 * device type and an action handler. Each setter stores its value, sets a bit in mDirtyFlags under
 * the binding's lock and requests a rebind. executeBindings then takes and clears those bits and
 * refreshes only the view groups whose mask shares a bit with them. Fourteen rows get click
 * listeners that each carry a numeric source id, and _internalCallbackOnClick turns that id into
 * one call on the current handler. The constructor maps the views, then creates the listeners,
 * then invalidates everything, so the first pass can attach every listener and fill every view.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Holds no observable fields, so every refresh is driven by the setters below. The class is also
 * the receiver of its own click listeners through the ClickCallbackListener interface.
 */
public class FragmentSgDeviceSettingEntryBindingImpl extends FragmentSgDeviceSettingEntryBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no binding expression, keyed by id with their slot in the
     * bindings array as the value.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // dataContainer goes in slot 25, the last of the 26 slots, which the constructor hands to
        // the superclass rather than keeping in a local field.
        sViewsWithIds.put(R.id.dataContainer, 25);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Each mboundViewN is the view found in slot N of the bindings array. Slots 0 to 24 are taken
     * by these fields and slot 25 by dataContainer.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.view.View mboundView13;
    @NonNull
    private final android.widget.LinearLayout mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.LinearLayout mboundView16;
    @NonNull
    private final android.widget.TextView mboundView17;
    @NonNull
    private final android.widget.LinearLayout mboundView18;
    @NonNull
    private final android.widget.TextView mboundView19;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView20;
    @NonNull
    private final android.widget.LinearLayout mboundView21;
    @NonNull
    private final android.widget.LinearLayout mboundView22;
    @NonNull
    private final android.widget.LinearLayout mboundView23;
    @NonNull
    private final android.widget.TextView mboundView24;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Each listener field is assigned once in the constructor and never reassigned, so it only
     * needs attaching to its view on a full invalidate.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    /**
     * Scans root into a 26-slot array with mapBindings, using sViewsWithIds to place the id-only
     * views, then hands that array to the private constructor.
     */
    public FragmentSgDeviceSettingEntryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentSgDeviceSettingEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local observable field count is 0, which is why onFieldChange never has anything to
        // handle. Slot 25 must hold a LinearLayout or this cast throws.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[25]
            );
        // Each cast below throws ClassCastException if the layout puts a different view type in
        // that slot. setTag(null) then clears the tag the view carried for mapping.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.view.View) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.LinearLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.LinearLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.LinearLayout) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.LinearLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.LinearLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.LinearLayout) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.TextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // Like mCallback1 above, each listener is built with this binding and a source id from 1
        // to 14. A click reports that id to _internalCallbackOnClick, so the id, not the field
        // name, decides which handler method runs.
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mCallback13 = new im.xingzhe.generated.callback.ViewClickCallback(this, 13);
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 10);
        mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback14 = new im.xingzhe.generated.callback.ViewClickCallback(this, 14);
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback11 = new im.xingzhe.generated.callback.ViewClickCallback(this, 11);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback12 = new im.xingzhe.generated.callback.ViewClickCallback(this, 12);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        // This call has to come after the listeners exist. It sets only the 0x40 bit, and the
        // first executeBindings uses that bit to attach every listener and fill every view.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x40 instead of OR-ing it in. Every mask in executeBindings includes
     * 0x40, so the next pass refreshes all groups whatever other bits were pending.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        // Schedules executeBindings instead of running it inline, so several setter calls in a row
        // can be served by one pass.
        requestRebind();
    }

    /**
     * Reports true while any dirty bit, including the full-invalidate bit, is still waiting for
     * executeBindings to clear it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a value by its variable id to the typed setter. For example, 208 goes to setSetting,
     * which itself notifies with 208. A value of the wrong type for its id throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (208 == variableId) {
            setSetting((im.xingzhe.lib.devices.sgsettingentity.setting.Settings) variable);
        }
        else if (210 == variableId) {
            setSettingVersion((java.lang.String) variable);
        }
        else if (62 == variableId) {
            setDeviceModel((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler) variable);
        }
        else if (251 == variableId) {
            setUnitType((java.lang.String) variable);
        }
        else if (65 == variableId) {
            setDeviceType((java.lang.Integer) variable);
        }
        else {
            // An id this layout does not declare leaves every field untouched and returns false,
            // so the caller can tell that the variable was not applied.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets dirty bit 0x1. The Settings object drives both row visibility and the value texts, so
     * this bit appears in both masks 0x65 and 0x41.
     */
    @Override
    public void setSetting(@Nullable im.xingzhe.lib.devices.sgsettingentity.setting.Settings Setting) {
        this.mSetting = Setting;
        synchronized(this) {
            // The lock guards only the flag word. The field is written first, so a pass that later
            // takes this bit under the same lock also sees the new Settings.
            mDirtyFlags |= 0x1L;
        }
        // The property change is announced before the rebind is scheduled, so observers of id 208
        // hear of it even though the views refresh later.
        notifyPropertyChanged(208);
        super.requestRebind();
    }
    /**
     * Bit 0x2 is tested only by the 0x42 masks, so a new version string rebuilds just the version
     * text and leaves every other view alone.
     */
    @Override
    public void setSettingVersion(@Nullable java.lang.String SettingVersion) {
        this.mSettingVersion = SettingVersion;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(210);
        super.requestRebind();
    }
    /**
     * Bit 0x4 falls in masks 0x65 and 0x64, so a model change reruns every visibility call but
     * none of the value texts.
     */
    @Override
    public void setDeviceModel(@Nullable java.lang.String DeviceModel) {
        this.mDeviceModel = DeviceModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }
    /**
     * Raises bit 0x8, which no mask in executeBindings includes. The click cases read
     * mActionHandler at click time, so a new handler takes effect on the next click without any
     * view being touched.
     */
    @Override
    public void setActionHandler(@Nullable im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setUnitType(@Nullable java.lang.String UnitType) {
        this.mUnitType = UnitType;
    }
    /**
     * Bit 0x20 shares the visibility masks 0x65 and 0x64 with the device model. A null type is
     * later unboxed to 0 by safeUnbox.
     */
    @Override
    public void setDeviceType(@Nullable java.lang.Integer DeviceType) {
        this.mDeviceType = DeviceType;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    /**
     * No observable fields were registered (the count is 0 in the constructor), so there is never
     * a field change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes the dirty bits, reads the inputs into locals, derives values only for groups whose
     * mask meets those bits, and then applies them to views. For example, after setSetting alone
     * the bits are 0x1: the 0x65 and 0x41 groups run, while the 0x42, 0x40 and 0x64 groups are
     * skipped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step. A setter that runs during this pass
        // therefore raises its bit again and schedules another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each input field is read once into a local, so every use in this pass sees the same
        // value for that input.
        java.lang.String SettingVersion = mSettingVersion;
        java.lang.Integer settingAutoPause = null;
        java.lang.Boolean SettingKeytone = null;
        java.lang.String settingLanguageI18n = null;
        java.lang.String SettingVerionVerionDisplay = null;
        im.xingzhe.lib.devices.sgsettingentity.setting.Settings Setting = mSetting;
        // The unboxed locals start at 0 or false, and that is what the views receive when their
        // group runs but Settings is null.
        int androidxDatabindingViewDataBindingSafeUnboxSettingUnit = 0;
        im.xingzhe.lib.devices.sgsettingentity.setting.Lap SettingLap = null;
        int androidxDatabindingViewDataBindingSafeUnboxSettingTemperatureUnit = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxSettingKeytone = false;
        java.lang.String deviceModel = mDeviceModel;
        int androidxDatabindingViewDataBindingSafeUnboxSettingAutoPause = 0;
        java.lang.Integer SettingLapMode = null;
        java.lang.Integer SettingTemperatureUnit = null;
        java.lang.Integer deviceType = mDeviceType;
        java.lang.Boolean SettingTurnIndicator = null;
        int androidxDatabindingViewDataBindingSafeUnboxSettingBacklight = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxSettingTurnIndicator = false;
        int androidxDatabindingViewDataBindingSafeUnboxDeviceType = 0;
        java.lang.Integer SettingUnit = null;
        java.lang.Integer SettingBacklight = null;
        boolean settingLanguageI18nJavaLangObjectNull = false;
        boolean settingAutoPauseJavaLangObjectNull = false;
        boolean SettingKeytoneJavaLangObjectNull = false;
        boolean SettingBacklightJavaLangObjectNull = false;

        // Runs when settings, model, type or a full invalidate is pending. The visibility calls
        // further down need the Settings fields even when only the model or type changed.
        if ((dirtyFlags & 0x65L) != 0) {



                // With a null Settings every field read here stays null, and each row's visibility
                // call then receives null as its value.
                if (Setting != null) {
                    // read setting.unit
                    SettingUnit = Setting.getUnit();
                    // read setting.temperature_unit
                    SettingTemperatureUnit = Setting.getTemperature_unit();
                    // read setting.turn_indicator
                    SettingTurnIndicator = Setting.getTurn_indicator();
                    // read setting.lap
                    SettingLap = Setting.getLap();
                    // read setting.language_i18n
                    settingLanguageI18n = Setting.getLanguage_i18n();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(deviceType)
                androidxDatabindingViewDataBindingSafeUnboxDeviceType = androidx.databinding.ViewDataBinding.safeUnbox(deviceType);
            // safeUnbox turns a null unit, temperature unit or turn indicator into 0 or false
            // instead of throwing. These results feed only the 0x41 text block, so a change to the
            // model or type alone skips them.
            if((dirtyFlags & 0x41L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(setting.unit)
                androidxDatabindingViewDataBindingSafeUnboxSettingUnit = androidx.databinding.ViewDataBinding.safeUnbox(SettingUnit);
                // read androidx.databinding.ViewDataBinding.safeUnbox(setting.temperature_unit)
                androidxDatabindingViewDataBindingSafeUnboxSettingTemperatureUnit = androidx.databinding.ViewDataBinding.safeUnbox(SettingTemperatureUnit);
                // read androidx.databinding.ViewDataBinding.safeUnbox(setting.turn_indicator)
                androidxDatabindingViewDataBindingSafeUnboxSettingTurnIndicator = androidx.databinding.ViewDataBinding.safeUnbox(SettingTurnIndicator);
                // read setting.language_i18n != null
                settingLanguageI18nJavaLangObjectNull = (settingLanguageI18n) != (null);
            }


            // Lap sits one level deeper, so a null Lap leaves the lap mode null instead of failing
            // on getMode.
            if(SettingLap != null) {
                // read setting.lap.mode
                SettingLapMode = SettingLap.getMode();
            }


            // auto_pause, keytone and backlight feed only the 0x41 text block, so they are read
            // under that narrower mask rather than in the broader 0x65 pass.
            if((dirtyFlags & 0x41L) != 0) {
                if(Setting != null) {
                    // read setting.auto_pause
                    settingAutoPause = Setting.getAuto_pause();
                    // read setting.keytone
                    SettingKeytone = Setting.getKeytone();
                    // read setting.backlight
                    SettingBacklight = Setting.getBacklight();
                }


                // Each null test becomes the visibility input for its row. For example, a Settings
                // whose backlight is null gives false for both backlight views and 0 for the
                // backlight text.
                settingAutoPauseJavaLangObjectNull = (settingAutoPause) != (null);
                // read androidx.databinding.ViewDataBinding.safeUnbox(setting.auto_pause)
                androidxDatabindingViewDataBindingSafeUnboxSettingAutoPause = androidx.databinding.ViewDataBinding.safeUnbox(settingAutoPause);
                SettingKeytoneJavaLangObjectNull = (SettingKeytone) != (null);
                // read androidx.databinding.ViewDataBinding.safeUnbox(setting.keytone)
                androidxDatabindingViewDataBindingSafeUnboxSettingKeytone = androidx.databinding.ViewDataBinding.safeUnbox(SettingKeytone);
                SettingBacklightJavaLangObjectNull = (SettingBacklight) != (null);
                // read androidx.databinding.ViewDataBinding.safeUnbox(setting.backlight)
                androidxDatabindingViewDataBindingSafeUnboxSettingBacklight = androidx.databinding.ViewDataBinding.safeUnbox(SettingBacklight);
            }
        }
        // Plain Java concatenation: version "2.1" gives "V2.1", and a null version gives "Vnull".
        if ((dirtyFlags & 0x42L) != 0) {



                // read ("V") + (settingVersion)
                SettingVerionVerionDisplay = ("V") + (SettingVersion);
        }
        // Listeners never change after construction, so they are attached only on a full
        // invalidate. The callback numbers do not follow view order: view 4 gets callback 3 and
        // view 6 gets callback 4.
        if ((dirtyFlags & 0x40L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView10.setOnClickListener(mCallback6);
            this.mboundView12.setOnClickListener(mCallback7);
            this.mboundView14.setOnClickListener(mCallback8);
            this.mboundView16.setOnClickListener(mCallback9);
            this.mboundView18.setOnClickListener(mCallback10);
            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView20.setOnClickListener(mCallback11);
            this.mboundView21.setOnClickListener(mCallback12);
            this.mboundView22.setOnClickListener(mCallback13);
            this.mboundView23.setOnClickListener(mCallback14);
            this.mboundView4.setOnClickListener(mCallback3);
            this.mboundView6.setOnClickListener(mCallback4);
            this.mboundView8.setOnClickListener(mCallback5);
        }
        // Each of these five rows is checked against the device type, the model and its own
        // Settings value. The fixed third argument differs per row and is passed through
        // unchanged.
        if ((dirtyFlags & 0x65L) != 0) {

            BindingAdapters.setDeviceItemVisible(this.mboundView10, androidxDatabindingViewDataBindingSafeUnboxDeviceType, 27, deviceModel, SettingTurnIndicator);
            BindingAdapters.setDeviceItemVisible(this.mboundView12, androidxDatabindingViewDataBindingSafeUnboxDeviceType, 30, deviceModel, SettingLapMode);
            BindingAdapters.setDeviceItemVisible(this.mboundView14, androidxDatabindingViewDataBindingSafeUnboxDeviceType, 4, deviceModel, settingLanguageI18n);
            BindingAdapters.setDeviceItemVisible(this.mboundView16, androidxDatabindingViewDataBindingSafeUnboxDeviceType, 5, deviceModel, SettingUnit);
            BindingAdapters.setDeviceItemVisible(this.mboundView18, androidxDatabindingViewDataBindingSafeUnboxDeviceType, 9, deviceModel, SettingTemperatureUnit);
        }
        // This row uses the overload without a Settings value, so its mask 0x64 leaves out the
        // settings bit, and a Settings change alone does not recheck it.
        if ((dirtyFlags & 0x64L) != 0) {

            BindingAdapters.setDeviceItemVisible(this.mboundView2, androidxDatabindingViewDataBindingSafeUnboxDeviceType, 2, deviceModel);
        }
        // Only a new Settings object or a full invalidate updates these texts and visibility
        // inputs; the device model and type play no part here.
        if ((dirtyFlags & 0x41L) != 0) {

            BindingAdapters.setTemperatureUnitText(this.mboundView11, androidxDatabindingViewDataBindingSafeUnboxSettingTurnIndicator);
            // mboundView13 takes the language_i18n null test as its visibility input, the same
            // test computed for the language row.
            BindingAdapters.visibility(this.mboundView13, settingLanguageI18nJavaLangObjectNull);
            BindingAdapters.setI18Text(this.mboundView15, settingLanguageI18n);
            BindingAdapters.setUnitTypeText(this.mboundView17, androidxDatabindingViewDataBindingSafeUnboxSettingUnit);
            BindingAdapters.setTemperatureUnitText(this.mboundView19, androidxDatabindingViewDataBindingSafeUnboxSettingTemperatureUnit);
            // mboundView3 and mboundView4 both take the backlight null test, so their visibility
            // always changes together.
            BindingAdapters.visibility(this.mboundView3, SettingBacklightJavaLangObjectNull);
            BindingAdapters.visibility(this.mboundView4, SettingBacklightJavaLangObjectNull);
            // A null backlight reaches this call as 0 through safeUnbox.
            BindingAdapters.setBacklightTypeText(this.mboundView5, androidxDatabindingViewDataBindingSafeUnboxSettingBacklight);
            BindingAdapters.visibility(this.mboundView6, SettingKeytoneJavaLangObjectNull);
            BindingAdapters.setKeyToneTypeText(this.mboundView7, androidxDatabindingViewDataBindingSafeUnboxSettingKeytone);
            BindingAdapters.visibility(this.mboundView8, settingAutoPauseJavaLangObjectNull);
            BindingAdapters.setAutoPauseTypeText(this.mboundView9, androidxDatabindingViewDataBindingSafeUnboxSettingAutoPause);
        }
        // Only the version bit or a full invalidate rewrites this text, using the string built in
        // the 0x42 block above.
        if ((dirtyFlags & 0x42L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView24, SettingVerionVerionDisplay);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches on the source id given to each listener in the constructor. Ids 1 to 14 each
        // map to one handler method, and any other id does nothing.
        switch(sourceId) {
            // Id 1 comes from mboundView1. mActionHandler is read now, at click time, and a null
            // handler makes the click do nothing; every case below follows the same pattern.
            case 1: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.userProfileClick();
                }
                break;
            }
            // Id 9 comes from mboundView16, the row whose value text shows the unit.
            case 9: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.editUnit();
                }
                break;
            }
            // Id 5 comes from mboundView8, whose visibility input is the auto_pause null test.
            case 5: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editAutoPause();
                }
                break;
            }
            // Id 13 comes from mboundView22, which has no bound value or visibility.
            case 13: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.notificationClick();
                }
                break;
            }
            // Id 10 comes from mboundView18, the row whose text shows the temperature unit.
            case 10: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editTemperature();
                }
                break;
            }
            // Id 6 comes from mboundView10, whose visibility call uses the turn indicator value.
            case 6: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editTurnIndicator();
                }
                break;
            }
            // Id 14 comes from mboundView23, which has no bound value or visibility.
            case 14: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.aboutClick();
                }
                break;
            }
            // Id 2 comes from mboundView2, the row checked by the visibility overload without a
            // Settings value.
            case 2: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.bikeProfileClick();
                }
                break;
            }
            // Id 11 comes from mboundView20 and calls resetAllSettingClick.
            case 11: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.resetAllSettingClick();
                }
                break;
            }
            // Id 7 comes from mboundView12, whose visibility call uses the lap mode.
            case 7: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.editAutoLap();
                }
                break;
            }
            // Id 3 comes from mboundView4, whose visibility input is the backlight null test.
            case 3: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.editBackLight();
                }
                break;
            }
            // Id 12 comes from mboundView21. It calls resetAllClick, a different method from the
            // resetAllSettingClick used by id 11.
            case 12: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;


                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.resetAllClick();
                }
                break;
            }
            // Id 8 comes from mboundView14, whose visibility call uses language_i18n.
            case 8: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.editLanguage();
                }
                break;
            }
            // Id 4 comes from mboundView6, whose visibility input is the keytone null test.
            case 4: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.editKeytone();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): setting
        flag 1 (0x2L): settingVersion
        flag 2 (0x4L): deviceModel
        flag 3 (0x8L): actionHandler
        flag 5 (0x20L): deviceType
        flag 6 (0x40L): invalidate all
    flag mapping end*/
}
