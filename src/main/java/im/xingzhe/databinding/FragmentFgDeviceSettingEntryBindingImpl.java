/*
 * Binds a device-settings screen: it holds the layout's views, keeps four bound values (settings,
 * device type, device model, action handler) and turns their changes into view updates and click
 * dispatch. Each setter stores its value, sets one bit in mDirtyFlags and asks for a rebind.
 * executeBindings later takes and clears those bits under the lock, then re-runs only the view
 * updates whose mask overlaps them. The settings drive the summary texts and the visibility of the
 * settings block, while device type and model decide which rows are shown. Row clicks pass through
 * numbered click callbacks to _internalCallbackOnClick, which forwards them to the current action
 * handler.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Concrete binding for the device-settings entry layout; it implements the click-callback listener
 * so each of the ten row listeners created in the constructor reports back here with its own
 * source id.
 */
public class FragmentFgDeviceSettingEntryBindingImpl extends FragmentFgDeviceSettingEntryBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only dataContainer is located by view id; it sits in slot 18 of the 19-slot array and is
        // handed to the base constructor, while slots 0 to 17 hold the rows and labels the private
        // constructor casts below.
        sViewsWithIds.put(R.id.dataContainer, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout llRoot;
    @NonNull
    private final android.widget.LinearLayout llSettings;
    @NonNull
    private final android.widget.LinearLayout llLanguage;
    @NonNull
    private final android.widget.TextView tvLanguage;
    @NonNull
    private final android.widget.LinearLayout llUnit;
    @NonNull
    private final android.widget.TextView tvUnit;
    @NonNull
    private final android.widget.LinearLayout llTimeZone;
    @NonNull
    private final android.widget.TextView tvTimeZone;
    @NonNull
    private final android.widget.LinearLayout llResetDevice;
    @NonNull
    private final android.widget.LinearLayout llResetAll;
    @NonNull
    private final android.widget.LinearLayout llUserProfile;
    @NonNull
    private final android.widget.LinearLayout llBikeProfile;
    @NonNull
    private final android.widget.LinearLayout llBacklight;
    @NonNull
    private final android.widget.TextView tvBacklight;
    @NonNull
    private final android.widget.LinearLayout llKeyTone;
    @NonNull
    private final android.widget.TextView tvKeyTone;
    @NonNull
    private final android.widget.LinearLayout llAutoPause;
    @NonNull
    private final android.widget.TextView tvAutoPause;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener bikeProfileClickListener;
    /**
     * Click listeners are built once in the constructor and attached only in a full binding pass;
     * each holds a fixed source id that selects a case in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener resetAllClickListener;
    @Nullable
    private final android.view.View.OnClickListener timeZoneClickListener;
    @Nullable
    private final android.view.View.OnClickListener languageClickListener;
    @Nullable
    private final android.view.View.OnClickListener keyToneClickListener;
    @Nullable
    private final android.view.View.OnClickListener userProfileClickListener;
    @Nullable
    private final android.view.View.OnClickListener resetDeviceClickListener;
    @Nullable
    private final android.view.View.OnClickListener unitClickListener;
    @Nullable
    private final android.view.View.OnClickListener autoPauseClickListener;
    @Nullable
    private final android.view.View.OnClickListener backlightClickListener;

    /**
     * Entry used when the layout is created: mapBindings walks the root view and fills a 19-slot
     * array, which the private constructor then unpacks by index.
     */
    public FragmentFgDeviceSettingEntryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentFgDeviceSettingEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields; none are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[18]
            );
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        // The tag is cleared once the view has been mapped, so the binding marker no longer
        // occupies the view's tag; every view below gets the same step.
        this.llRoot.setTag(null);
        this.llSettings = (android.widget.LinearLayout) bindings[1];
        this.llSettings.setTag(null);
        this.llLanguage = (android.widget.LinearLayout) bindings[10];
        this.llLanguage.setTag(null);
        this.tvLanguage = (android.widget.TextView) bindings[11];
        this.tvLanguage.setTag(null);
        this.llUnit = (android.widget.LinearLayout) bindings[12];
        this.llUnit.setTag(null);
        this.tvUnit = (android.widget.TextView) bindings[13];
        this.tvUnit.setTag(null);
        this.llTimeZone = (android.widget.LinearLayout) bindings[14];
        this.llTimeZone.setTag(null);
        this.tvTimeZone = (android.widget.TextView) bindings[15];
        this.tvTimeZone.setTag(null);
        this.llResetDevice = (android.widget.LinearLayout) bindings[16];
        this.llResetDevice.setTag(null);
        this.llResetAll = (android.widget.LinearLayout) bindings[17];
        this.llResetAll.setTag(null);
        this.llUserProfile = (android.widget.LinearLayout) bindings[2];
        this.llUserProfile.setTag(null);
        this.llBikeProfile = (android.widget.LinearLayout) bindings[3];
        this.llBikeProfile.setTag(null);
        this.llBacklight = (android.widget.LinearLayout) bindings[4];
        this.llBacklight.setTag(null);
        this.tvBacklight = (android.widget.TextView) bindings[5];
        this.tvBacklight.setTag(null);
        this.llKeyTone = (android.widget.LinearLayout) bindings[6];
        this.llKeyTone.setTag(null);
        this.tvKeyTone = (android.widget.TextView) bindings[7];
        this.tvKeyTone.setTag(null);
        this.llAutoPause = (android.widget.LinearLayout) bindings[8];
        this.llAutoPause.setTag(null);
        this.tvAutoPause = (android.widget.TextView) bindings[9];
        this.tvAutoPause.setTag(null);
        // Associates this binding with the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        bikeProfileClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        // Source ids run from 1 to 10, one per clickable row; the id passed here, not the field
        // name, decides which handler method a click reaches.
        resetAllClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 10);
        timeZoneClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        languageClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        keyToneClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        userProfileClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        resetDeviceClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        unitClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        autoPauseClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        backlightClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        // Sets only the 0x10 flag and requests a rebind, so the first executeBindings runs every
        // block, including the one that attaches the click listeners.
        invalidateAll();
    }

    /**
     * Replaces the dirty bits with 0x10 alone; because 0x10 is part of every mask in
     * executeBindings, the next pass refreshes all texts, visibilities and listeners from the
     * current field values.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, meaning a rebind has been requested but executeBindings has
     * not yet taken the bits.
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
     * Generic setter used by the data binding framework: each integer is the variable id this
     * binding also reports through notifyPropertyChanged, and it routes the value to the matching
     * typed setter. An unknown id returns false and changes nothing; a value of the wrong type for
     * a known id fails at the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (208 == variableId) {
            setSetting((im.xingzhe.lib.devices.sprint.entity.SprintSettings) variable);
        }
        else if (65 == variableId) {
            setDeviceType((java.lang.Integer) variable);
        }
        else if (62 == variableId) {
            setDeviceModel((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 only feeds the 0x11 mask in executeBindings, so a new settings object refreshes the
     * settings block visibility and the summary texts but leaves row visibility and listeners
     * alone.
     */
    @Override
    public void setSetting(@Nullable im.xingzhe.lib.devices.sprint.entity.SprintSettings Setting) {
        this.mSetting = Setting;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(208);
        super.requestRebind();
    }
    /**
     * Bit 0x2 belongs to the 0x16 mask, so a new device type re-runs only the row visibility
     * calls.
     */
    @Override
    public void setDeviceType(@Nullable java.lang.Integer deviceType) {
        this.mDeviceType = deviceType;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is also in the 0x16 mask; type and model are always reapplied together because each
     * visibility call takes both.
     */
    @Override
    public void setDeviceModel(@Nullable java.lang.String deviceModel) {
        this.mDeviceModel = deviceModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }
    /**
     * Bit 0x8 appears in none of the masks in executeBindings, so changing the handler redraws
     * nothing; the new handler is simply read at the next click.
     */
    @Override
    public void setActionHandler(@Nullable im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler) {
        this.mActionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so there is never a field change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs a scheduled update: it snapshots and clears the dirty bits under the lock, copies the
     * bound fields into locals, derives display values, then applies only the groups whose mask
     * overlaps the snapshot. Example: after setSetting alone the snapshot is 0x1; 0x1 & 0x11 is
     * nonzero, so the texts update, while 0x1 & 0x16 and 0x1 & 0x10 are zero, so rows and
     * listeners stay as they are.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a setter running during this pass sets a fresh bit
            // and requests another pass instead of having its change dropped.
            mDirtyFlags = 0;
        }
        java.lang.Integer deviceType = mDeviceType;
        im.xingzhe.lib.devices.sprint.entity.SprintSettings setting = mSetting;
        java.lang.String deviceModel = mDeviceModel;
        // These defaults are what the views receive for missing data: with a null setting or null
        // personal settings, the texts get 0, false or 0f and settingNotNull stays false.
        boolean settingNotNull = false;
        int deviceTypeSafeUnbox = 0;
        im.xingzhe.lib.devices.sprint.entity.PersonalSettings settingPersonalSettings = null;
        int settingPersonalSettingsLanguage = 0;
        int settingPersonalSettingsUnit = 0;
        boolean settingPersonalSettingsIsKeyTone = false;
        boolean settingPersonalSettingsIsAutoPause = false;
        int settingPersonalSettingsBacklight = 0;
        float settingPersonalSettingsTimeZone = 0f;

        // Both reads are null-guarded, so a settings object without personal settings is accepted
        // and only yields the defaults.
        if ((dirtyFlags & 0x11L) != 0) {



                // read setting != null
                settingNotNull = (setting) != null;
                // read setting.personalSettings
                if (setting != null) {
                    // read setting.personalSettings
                    settingPersonalSettings = setting.getPersonalSettings();
                }


                // read setting.personalSettings.language
                if (settingPersonalSettings != null) {
                    // read setting.personalSettings.language
                    settingPersonalSettingsLanguage = settingPersonalSettings.getLanguage();
                    // read setting.personalSettings.keyTone
                    settingPersonalSettingsIsKeyTone = settingPersonalSettings.isKeyTone();
                    // read setting.personalSettings.timeZone
                    settingPersonalSettingsTimeZone = settingPersonalSettings.getTimeZone();
                    // read setting.personalSettings.unit
                    settingPersonalSettingsUnit = settingPersonalSettings.getUnit();
                    // read setting.personalSettings.backlight
                    settingPersonalSettingsBacklight = settingPersonalSettings.getBacklight();
                    // read setting.personalSettings.autoPause
                    settingPersonalSettingsIsAutoPause = settingPersonalSettings.isAutoPause();
                }
        }
        // safeUnbox turns a null deviceType into 0 instead of throwing on unboxing.
        if ((dirtyFlags & 0x16L) != 0) {



                // read safeUnbox(deviceType)
                deviceTypeSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(deviceType);
        }

        // batch finished
        if ((dirtyFlags & 0x11L) != 0) {

            // The settings block's visibility follows only whether a settings object is present,
            // not whether it carries personal settings.
            BindingAdapters.visibility(this.llSettings, settingNotNull);
            BindingAdapters.setFGAutoPauseTypeText(this.tvLanguage, settingPersonalSettingsLanguage);
            BindingAdapters.setUnitTypeText(this.tvUnit, settingPersonalSettingsUnit);
            BindingAdapters.setFGTimeZoneText(this.tvTimeZone, settingPersonalSettingsTimeZone);
            BindingAdapters.setBacklightTypeText(this.tvBacklight, settingPersonalSettingsBacklight);
            BindingAdapters.setKeyToneTypeText(this.tvKeyTone, settingPersonalSettingsIsKeyTone);
            BindingAdapters.setFGAutoPauseTypeText(this.tvAutoPause, settingPersonalSettingsIsAutoPause);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // Each of these rows passes its own constant together with device type and model, and
            // BindingAdapters.setDeviceItemVisible decides the row's visibility from them;
            // llResetDevice gets no visibility binding here.
            BindingAdapters.setDeviceItemVisible(this.llLanguage, deviceTypeSafeUnbox, 4, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.llUnit, deviceTypeSafeUnbox, 5, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.llTimeZone, deviceTypeSafeUnbox, 22, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.llResetAll, deviceTypeSafeUnbox, 24, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.llUserProfile, deviceTypeSafeUnbox, 1, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.llBikeProfile, deviceTypeSafeUnbox, 2, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.llBacklight, deviceTypeSafeUnbox, 3, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.llKeyTone, deviceTypeSafeUnbox, 6, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.llAutoPause, deviceTypeSafeUnbox, 7, deviceModel);
        }
        // Listeners are attached only when 0x10 is set, that is on the first pass or after
        // invalidateAll; they are final and look up the current handler at click time, so they
        // never need reattaching.
        if ((dirtyFlags & 0x10L) != 0) {

            this.llLanguage.setOnClickListener(languageClickListener);
            this.llUnit.setOnClickListener(unitClickListener);
            this.llTimeZone.setOnClickListener(timeZoneClickListener);
            this.llResetDevice.setOnClickListener(resetDeviceClickListener);
            this.llResetAll.setOnClickListener(resetAllClickListener);
            this.llUserProfile.setOnClickListener(userProfileClickListener);
            this.llBikeProfile.setOnClickListener(bikeProfileClickListener);
            this.llBacklight.setOnClickListener(backlightClickListener);
            this.llKeyTone.setOnClickListener(keyToneClickListener);
            this.llAutoPause.setOnClickListener(autoPauseClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches by the source id given to each listener in the constructor: for example, id 6
        // from llLanguage reaches editLanguage and id 3 from llBacklight reaches editBackLight. In
        // every case the handler is read once into a local, and a null handler turns the click
        // into a no-op.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                // The local copy keeps the null check and the call on the same object even if
                // setActionHandler replaces the field in between.
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.userProfileClick();
                }
                break;
            }
            // Id 10 comes from the llResetAll row.
            case 10: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.resetAllSettingClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.bikeProfileClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editBackLight();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editKeytone();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editAutoPause();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editLanguage();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editUnit();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.editTimeZone();
                }
                break;
            }
            // Id 9 comes from the llResetDevice row.
            case 9: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.setting.fragment.FGSettingEntryActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.resetAllSettingClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): setting
        flag 1 (0x2L): deviceType
        flag 2 (0x4L): deviceModel
        flag 3 (0x8L): actionHandler
        flag 4 (0x10L): null
    flag mapping end*/
}
