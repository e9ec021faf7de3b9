/*
 * Binds the settings screen to a SetDataBindingModel and a SetDataBindingHandle. The constructor
 * takes 22 views from the mapped bindings array and creates ten click callbacks with source ids 1
 * to 10. It then calls invalidateAll, so the first pass sets everything. Setters and model change
 * notifications OR bits into mDirtyFlags under the instance lock and ask for a rebind.
 * executeBindings takes and clears those bits and updates only the views whose masks overlap them.
 * Each switch is checked only when its status text equals the sport_setting_open string. Clicks go
 * through _internalCallbackOnClick to whatever handle is set at that moment.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

/**
 * Implements ClickCallbackListener so that every ViewClickCallback created in the constructor
 * calls back here with its own source id.
 */
public class ActivitySettingBindingImpl extends ActivitySettingBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * No included layouts, and no id-only views are collected below, so every view kept here comes
     * from the bound slots read in the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final android.util.SparseIntArray VIEWS_WITH_IDS = null;
    // views
    @NonNull
    private final android.widget.LinearLayout topContainer;
    @NonNull
    private final android.widget.LinearLayout voiceBroadcastRow;
    @NonNull
    private final android.widget.TextView screenAlwaysLightStatus;
    @NonNull
    private final androidx.appcompat.widget.SwitchCompat screenAlwaysLightSwitch;
    @NonNull
    private final android.widget.LinearLayout bigFontRow;
    @NonNull
    private final android.widget.TextView bigFontStatus;
    @NonNull
    private final androidx.appcompat.widget.SwitchCompat bigFontSwitch;
    @NonNull
    private final android.widget.LinearLayout nightModeRow;
    @NonNull
    private final android.widget.TextView nightModeStatus;
    @NonNull
    private final androidx.appcompat.widget.SwitchCompat nightModeSwitch;
    @NonNull
    private final android.widget.LinearLayout cadenceRow;
    @NonNull
    private final android.widget.LinearLayout smartDeviceRow;
    /**
     * The voice broadcast row shows only this text value and has no switch, unlike the other
     * status rows.
     */
    @NonNull
    private final android.widget.TextView ttsValue;
    @NonNull
    private final android.widget.LinearLayout offlineMapRow;
    @NonNull
    private final android.widget.LinearLayout moreRow;
    @NonNull
    private final android.widget.LinearLayout locationShareRow;
    @NonNull
    private final android.widget.TextView locationShareStatus;
    @NonNull
    private final androidx.appcompat.widget.SwitchCompat locationShareSwitch;
    @NonNull
    private final android.widget.LinearLayout batterySavingRow;
    @NonNull
    private final android.widget.TextView batteryStatus;
    @NonNull
    private final androidx.appcompat.widget.SwitchCompat batterySwitch;
    @NonNull
    private final android.widget.LinearLayout screenAlwaysLightRow;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener offlineMapListener;
    @Nullable
    private final android.view.View.OnClickListener cadenceListener;
    @Nullable
    private final android.view.View.OnClickListener bigFontListener;
    @Nullable
    private final android.view.View.OnClickListener batteryListener;
    @Nullable
    private final android.view.View.OnClickListener locationShareListener;
    @Nullable
    private final android.view.View.OnClickListener moreListener;
    @Nullable
    private final android.view.View.OnClickListener smartDeviceListener;
    @Nullable
    private final android.view.View.OnClickListener nightModeListener;
    @Nullable
    private final android.view.View.OnClickListener screenAlwaysLightListener;
    @Nullable
    private final android.view.View.OnClickListener voiceBroadcastListener;

    public ActivitySettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the size of the bindings array and matches slots 0 to 21 read in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, INCLUDES, VIEWS_WITH_IDS));
    }
    private ActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field, id 0, which setModel registers for the model.
        super(bindingComponent, root, 1
            );
        // Slot indices follow the layout, not the field order. For example, ttsValue comes from
        // slot 2 and screenAlwaysLightSwitch from slot 11. Each view's tag is cleared right after
        // it is read.
        this.topContainer = (android.widget.LinearLayout) bindings[0];
        this.topContainer.setTag(null);
        this.voiceBroadcastRow = (android.widget.LinearLayout) bindings[1];
        this.voiceBroadcastRow.setTag(null);
        this.screenAlwaysLightStatus = (android.widget.TextView) bindings[10];
        this.screenAlwaysLightStatus.setTag(null);
        this.screenAlwaysLightSwitch = (androidx.appcompat.widget.SwitchCompat) bindings[11];
        this.screenAlwaysLightSwitch.setTag(null);
        this.bigFontRow = (android.widget.LinearLayout) bindings[12];
        this.bigFontRow.setTag(null);
        this.bigFontStatus = (android.widget.TextView) bindings[13];
        this.bigFontStatus.setTag(null);
        this.bigFontSwitch = (androidx.appcompat.widget.SwitchCompat) bindings[14];
        this.bigFontSwitch.setTag(null);
        this.nightModeRow = (android.widget.LinearLayout) bindings[15];
        this.nightModeRow.setTag(null);
        this.nightModeStatus = (android.widget.TextView) bindings[16];
        this.nightModeStatus.setTag(null);
        this.nightModeSwitch = (androidx.appcompat.widget.SwitchCompat) bindings[17];
        this.nightModeSwitch.setTag(null);
        this.cadenceRow = (android.widget.LinearLayout) bindings[18];
        this.cadenceRow.setTag(null);
        this.smartDeviceRow = (android.widget.LinearLayout) bindings[19];
        this.smartDeviceRow.setTag(null);
        this.ttsValue = (android.widget.TextView) bindings[2];
        this.ttsValue.setTag(null);
        this.offlineMapRow = (android.widget.LinearLayout) bindings[20];
        this.offlineMapRow.setTag(null);
        this.moreRow = (android.widget.LinearLayout) bindings[21];
        this.moreRow.setTag(null);
        this.locationShareRow = (android.widget.LinearLayout) bindings[3];
        this.locationShareRow.setTag(null);
        this.locationShareStatus = (android.widget.TextView) bindings[4];
        this.locationShareStatus.setTag(null);
        this.locationShareSwitch = (androidx.appcompat.widget.SwitchCompat) bindings[5];
        this.locationShareSwitch.setTag(null);
        this.batterySavingRow = (android.widget.LinearLayout) bindings[6];
        this.batterySavingRow.setTag(null);
        this.batteryStatus = (android.widget.TextView) bindings[7];
        this.batteryStatus.setTag(null);
        this.batterySwitch = (androidx.appcompat.widget.SwitchCompat) bindings[8];
        this.batterySwitch.setTag(null);
        this.screenAlwaysLightRow = (android.widget.LinearLayout) bindings[9];
        this.screenAlwaysLightRow.setTag(null);
        // Links this binding to the root view so that a later bind on the same view can find it.
        setRootTag(root);
        // listeners
        this.offlineMapListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        this.cadenceListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        this.bigFontListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        this.batteryListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        this.locationShareListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        this.moreListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 10);
        this.smartDeviceListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        this.nightModeListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        this.screenAlwaysLightListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        this.voiceBroadcastListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // Runs after the listeners are assigned, because the first executeBindings attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is flag 8. Every mask tested in executeBindings (0x121, 0x181, 0x111,
                // 0x141, 0x109, 0x105) contains it, as does the 0x100 listener block. So this
                // single bit refreshes every view and attaches every listener.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or field notification until the next executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 151 and 82 are the variable ids also passed to notifyPropertyChanged for model and
        // handle. Any other id returns false, which tells the caller this layout has no such
        // variable.
        if (151 == variableId) {
            setModel((im.xingzhe.setting.databinding.SetDataBindingModel) variable);
        }
        else if (82 == variableId) {
            setHandle((im.xingzhe.setting.databinding.SetDataBindingHandle) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable im.xingzhe.setting.databinding.SetDataBindingModel Model) {
        // Registers the model as local field 0, so its property notifications arrive in
        // onFieldChange. Passing null drops the previous registration.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 appears in every model mask, so a new model refreshes all status texts and
            // switches. It does not touch the listeners, which need 0x100.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(151);
        super.requestRebind();
    }
    @Override
    public void setHandle(@Nullable im.xingzhe.setting.databinding.SetDataBindingHandle Handle) {
        // No mask in executeBindings tests 0x2, so this rebind changes no view. Clicks read
        // mHandle at the moment they happen.
        this.mHandle = Handle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the model, is observed. Changes reported for any other slot are
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((im.xingzhe.setting.databinding.SetDataBindingModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(im.xingzhe.setting.databinding.SetDataBindingModel Model, int fieldId) {
        // Field id 0 means the whole model changed and sets 0x1. The other ids set one property
        // bit each: 237 is tTsValue (0x4), 138 is locationShareStatus (0x8), 23 is
        // batterySaveStatus (0x10), 58 is dashboardLightStatus (0x20), 31 is bigFontModelStatus
        // (0x40) and 163 is nightModelStatus (0x80).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 237) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 138) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 58) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 163) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // An unrecognised field id returns false, and no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelDashboardLightStatus = null;
        boolean modelLocationShareStatusStringValueSettingSportSettingOpen = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelBigFontModelStatusStringValueSettingSportSettingOpen = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelNightModelStatusStringValueSettingSportSettingOpen = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelDashboardLightStatusStringValueSettingSportSettingOpen = false;
        java.lang.String modelBatterySaveStatus = null;
        im.xingzhe.setting.databinding.SetDataBindingModel model = mModel;
        java.lang.String modelLocationShareStatus = null;
        java.lang.String modelBigFontModelStatus = null;
        java.lang.String modelNightModelStatus = null;
        java.lang.String modelTTsValue = null;
        boolean modelBatterySaveStatusStringValueSettingSportSettingOpen = false;

        // 0x1fd is every bit except handle (0x2). A pass caused only by setHandle therefore reads
        // nothing from the model.
        if ((dirtyFlags & 0x1fdL) != 0) {


            // 0x121 = 0x100 | 0x20 | 0x1: a full invalidation, a dashboardLightStatus change, or a
            // new model.
            if ((dirtyFlags & 0x121L) != 0) {

                    // With a null model the status stays null. The comparison then yields a null
                    // Boolean, which safeUnbox turns into false, so the switch is shown unchecked.
                    if (model != null) {
                        // read model.dashboardLightStatus
                        modelDashboardLightStatus = model.getDashboardLightStatus();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.dashboardLightStatus)
                    androidxDatabindingViewDataBindingSafeUnboxModelDashboardLightStatusStringValueSettingSportSettingOpen = androidx.databinding.ViewDataBinding.safeUnbox(modelDashboardLightStatus == null ? null : modelDashboardLightStatus.equals(screenAlwaysLightSwitch.getResources().getString(R.string.sport_setting_open)));
            }
            // 0x181 = 0x100 | 0x80 | 0x1, which covers the night mode status.
            if ((dirtyFlags & 0x181L) != 0) {


                    if (model != null) {
                        // read model.nightModelStatus
                        modelNightModelStatus = model.getNightModelStatus();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.nightModelStatus)
                    androidxDatabindingViewDataBindingSafeUnboxModelNightModelStatusStringValueSettingSportSettingOpen = androidx.databinding.ViewDataBinding.safeUnbox(modelNightModelStatus == null ? null : modelNightModelStatus.equals(nightModeSwitch.getResources().getString(R.string.sport_setting_open)));
            }
            // 0x111 = 0x100 | 0x10 | 0x1, which covers the battery saving status.
            if ((dirtyFlags & 0x111L) != 0) {


                    if (model != null) {
                        // read model.batterySaveStatus
                        modelBatterySaveStatus = model.getBatterySaveStatus();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.batterySaveStatus)
                    modelBatterySaveStatusStringValueSettingSportSettingOpen = androidx.databinding.ViewDataBinding.safeUnbox(modelBatterySaveStatus == null ? null : modelBatterySaveStatus.equals(batterySwitch.getResources().getString(R.string.sport_setting_open)));
            }
            // 0x141 = 0x100 | 0x40 | 0x1, which covers the big font status.
            if ((dirtyFlags & 0x141L) != 0) {


                    if (model != null) {
                        // read model.bigFontModelStatus
                        modelBigFontModelStatus = model.getBigFontModelStatus();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.bigFontModelStatus)
                    androidxDatabindingViewDataBindingSafeUnboxModelBigFontModelStatusStringValueSettingSportSettingOpen = androidx.databinding.ViewDataBinding.safeUnbox(modelBigFontModelStatus == null ? null : modelBigFontModelStatus.equals(bigFontSwitch.getResources().getString(R.string.sport_setting_open)));
            }
            // 0x109 = 0x100 | 0x8 | 0x1, which covers the location share status.
            if ((dirtyFlags & 0x109L) != 0) {


                    if (model != null) {
                        // read model.locationShareStatus
                        modelLocationShareStatus = model.getLocationShareStatus();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.locationShareStatus)
                    modelLocationShareStatusStringValueSettingSportSettingOpen = androidx.databinding.ViewDataBinding.safeUnbox(modelLocationShareStatus == null ? null : modelLocationShareStatus.equals(locationShareSwitch.getResources().getString(R.string.sport_setting_open)));
            }
            // 0x105 = 0x100 | 0x4 | 0x1. The TTS value is only read as text; no comparison is
            // needed.
            if ((dirtyFlags & 0x105L) != 0) {


                    if (model != null) {
                        // read model.tTsValue
                        modelTTsValue = model.getTTsValue();
                    }
            }
        }
        // The listeners are final and never change, so they are attached only on a full
        // invalidation.
        if ((dirtyFlags & 0x100L) != 0) {

            this.voiceBroadcastRow.setOnClickListener(this.voiceBroadcastListener);
            this.bigFontRow.setOnClickListener(this.bigFontListener);
            this.nightModeRow.setOnClickListener(this.nightModeListener);
            this.cadenceRow.setOnClickListener(this.cadenceListener);
            this.smartDeviceRow.setOnClickListener(this.smartDeviceListener);
            this.offlineMapRow.setOnClickListener(this.offlineMapListener);
            this.moreRow.setOnClickListener(this.moreListener);
            this.locationShareRow.setOnClickListener(this.locationShareListener);
            this.batterySavingRow.setOnClickListener(this.batteryListener);
            this.screenAlwaysLightRow.setOnClickListener(this.screenAlwaysLightListener);
        }
        // Example: if only dashboardLightStatus changed, dirtyFlags is 0x20. Then 0x20 & 0x121 is
        // nonzero, so this block runs, while 0x20 & 0x141 is zero, so the big font views stay
        // untouched.
        if ((dirtyFlags & 0x121L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.screenAlwaysLightStatus, modelDashboardLightStatus);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.screenAlwaysLightSwitch, androidxDatabindingViewDataBindingSafeUnboxModelDashboardLightStatusStringValueSettingSportSettingOpen);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bigFontStatus, modelBigFontModelStatus);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.bigFontSwitch, androidxDatabindingViewDataBindingSafeUnboxModelBigFontModelStatusStringValueSettingSportSettingOpen);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nightModeStatus, modelNightModelStatus);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.nightModeSwitch, androidxDatabindingViewDataBindingSafeUnboxModelNightModelStatusStringValueSettingSportSettingOpen);
        }
        // Sets text only, because this row has no switch to check.
        if ((dirtyFlags & 0x105L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ttsValue, modelTTsValue);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationShareStatus, modelLocationShareStatus);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.locationShareSwitch, modelLocationShareStatusStringValueSettingSportSettingOpen);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.batteryStatus, modelBatterySaveStatus);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.batterySwitch, modelBatterySaveStatusStringValueSettingSportSettingOpen);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to the ViewClickCallback in the constructor. Each case
        // reads mHandle fresh, so a handle set after binding still receives clicks.
        switch(sourceId) {
            case 1: {
                // handle != null
                boolean handleJavaLangObjectNull = false;
                // handle
                im.xingzhe.setting.databinding.SetDataBindingHandle handle = mHandle;



                // Without a handle the click is dropped silently instead of throwing.
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {


                    handle.onVoiceBroadCastClick();
                }
                break;
            }
            case 2: {
                // handle != null
                boolean handleJavaLangObjectNull = false;
                // handle
                im.xingzhe.setting.databinding.SetDataBindingHandle handle = mHandle;



                // Source id 2 is the location share row.
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {


                    handle.onLocationShareClick();
                }
                break;
            }
            case 3: {
                // handle != null
                boolean handleJavaLangObjectNull = false;
                // handle
                im.xingzhe.setting.databinding.SetDataBindingHandle handle = mHandle;



                // Source id 3 is the battery saving row.
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {


                    handle.onBatterySavingModelClick();
                }
                break;
            }
            case 4: {
                // handle != null
                boolean handleJavaLangObjectNull = false;
                // handle
                im.xingzhe.setting.databinding.SetDataBindingHandle handle = mHandle;



                // Source id 4 is the screen-always-light row.
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {


                    handle.onScreenAlwaysLightClick();
                }
                break;
            }
            case 5: {
                // handle != null
                boolean handleJavaLangObjectNull = false;
                // handle
                im.xingzhe.setting.databinding.SetDataBindingHandle handle = mHandle;



                // Source id 5 is the big font row.
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {


                    handle.onBigFontModeClick();
                }
                break;
            }
            case 6: {
                // handle != null
                boolean handleJavaLangObjectNull = false;
                // handle
                im.xingzhe.setting.databinding.SetDataBindingHandle handle = mHandle;



                // Source id 6 is the night mode row.
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {


                    handle.onNightModeClick();
                }
                break;
            }
            case 7: {
                // handle != null
                boolean handleJavaLangObjectNull = false;
                // handle
                im.xingzhe.setting.databinding.SetDataBindingHandle handle = mHandle;



                // Source id 7 is the cadence row.
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {


                    handle.onCadenceHelperClick();
                }
                break;
            }
            case 8: {
                // handle != null
                boolean handleJavaLangObjectNull = false;
                // handle
                im.xingzhe.setting.databinding.SetDataBindingHandle handle = mHandle;



                // Source id 8 is the smart device row.
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {


                    handle.onSmartDeviceClick();
                }
                break;
            }
            case 9: {
                // handle != null
                boolean handleJavaLangObjectNull = false;
                // handle
                im.xingzhe.setting.databinding.SetDataBindingHandle handle = mHandle;



                // Source id 9 is the offline map row.
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {


                    handle.onOffLineMapClick();
                }
                break;
            }
            case 10: {
                // handle != null
                boolean handleJavaLangObjectNull = false;
                // handle
                im.xingzhe.setting.databinding.SetDataBindingHandle handle = mHandle;



                // Source id 10 is the "more" row, the last of the ten callbacks.
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {


                    handle.onMoreClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): handle
        flag 2 (0x4L): model.tTsValue
        flag 3 (0x8L): model.locationShareStatus
        flag 4 (0x10L): model.batterySaveStatus
        flag 5 (0x20L): model.dashboardLightStatus
        flag 6 (0x40L): model.bigFontModelStatus
        flag 7 (0x80L): model.nightModelStatus
        flag 8 (0x100L): null
    flag mapping end*/
}
