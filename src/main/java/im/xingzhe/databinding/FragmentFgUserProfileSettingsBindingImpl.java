/*
 * Connects the user-profile settings layout to its six variables, which set visibility, value text
 * and click handling for each settings row. Each setter stores its value, ORs a dirty bit and asks
 * for a rebind. executeBindings then takes and clears the bits under a lock and updates only the
 * view groups whose bits are set. Visibility comes from the supports map through chained lookups.
 * A branch bit is set when one feature's result decides whether the next key is read, so a key is
 * only looked up when its answer can still change a view. Clicks on nine rows arrive as numbered
 * callbacks, and _internalCallbackOnClick routes each one to a method on the action handler.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.R;
import im.xingzhe.device.fgdevice.setting.fragment.UseProfileSettingActionHandler;
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings;
import im.xingzhe.lib.devices.sprint.entity.SprintDecimal;

import java.util.Map;

public class FragmentFgUserProfileSettingsBindingImpl extends FragmentFgUserProfileSettingsBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only dataContainer is found by id, into slot 24. The other 24 views fill slots 0–23 from
        // the layout's own binding tags.
        sViewsWithIds.put(R.id.dataContainer, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout containerTop;
    @NonNull
    private final android.widget.LinearLayout containerBottom;
    @NonNull
    private final android.widget.TextView weightLabel;
    @NonNull
    private final android.widget.LinearLayout weightItem;
    @NonNull
    private final android.widget.LinearLayout maxHeartRateItem;
    @NonNull
    private final android.widget.TextView maxHeartRateValue;
    @NonNull
    private final android.widget.LinearLayout lthrItem;
    @NonNull
    private final android.widget.TextView lthrValue;
    @NonNull
    private final android.widget.LinearLayout ftpItem;
    @NonNull
    private final android.widget.TextView ftpValue;
    @NonNull
    private final android.widget.TextView ftpUnit;
    @NonNull
    private final android.view.View divider;
    @NonNull
    private final android.widget.LinearLayout genderItem;
    @NonNull
    private final android.widget.LinearLayout alertHeartRateItem;
    @NonNull
    private final android.widget.TextView alertHeartRateValue;
    @NonNull
    private final android.widget.LinearLayout speedAlertItem;
    @NonNull
    private final android.widget.TextView speedAlertValue;
    @NonNull
    private final android.widget.TextView genderValue;
    @NonNull
    private final android.widget.LinearLayout ageItem;
    @NonNull
    private final android.widget.TextView ageValue;
    @NonNull
    private final android.widget.LinearLayout heightItem;
    @NonNull
    private final android.widget.TextView heightValue;
    @NonNull
    private final android.widget.LinearLayout weightRowItem;
    @NonNull
    private final android.widget.TextView weightValue;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public FragmentFgUserProfileSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 slots: 0–23 hold the bound rows and labels, and 24 holds dataContainer. The private
        // constructor casts each slot to its field's type, and passes slot 24 up to the base
        // class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentFgUserProfileSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[24]
            );
        this.containerTop = (android.widget.LinearLayout) bindings[0];
        // Each view's tag is cleared once the view is stored in a field. setRootTag below then
        // puts the binding on the root so it can be recovered from the view.
        this.containerTop.setTag(null);
        this.containerBottom = (android.widget.LinearLayout) bindings[1];
        this.containerBottom.setTag(null);
        this.weightLabel = (android.widget.TextView) bindings[10];
        this.weightLabel.setTag(null);
        this.weightItem = (android.widget.LinearLayout) bindings[11];
        this.weightItem.setTag(null);
        this.maxHeartRateItem = (android.widget.LinearLayout) bindings[12];
        this.maxHeartRateItem.setTag(null);
        this.maxHeartRateValue = (android.widget.TextView) bindings[13];
        this.maxHeartRateValue.setTag(null);
        this.lthrItem = (android.widget.LinearLayout) bindings[14];
        this.lthrItem.setTag(null);
        this.lthrValue = (android.widget.TextView) bindings[15];
        this.lthrValue.setTag(null);
        this.ftpItem = (android.widget.LinearLayout) bindings[16];
        this.ftpItem.setTag(null);
        this.ftpValue = (android.widget.TextView) bindings[17];
        this.ftpValue.setTag(null);
        this.ftpUnit = (android.widget.TextView) bindings[18];
        this.ftpUnit.setTag(null);
        this.divider = (android.view.View) bindings[19];
        this.divider.setTag(null);
        this.genderItem = (android.widget.LinearLayout) bindings[2];
        this.genderItem.setTag(null);
        this.alertHeartRateItem = (android.widget.LinearLayout) bindings[20];
        this.alertHeartRateItem.setTag(null);
        this.alertHeartRateValue = (android.widget.TextView) bindings[21];
        this.alertHeartRateValue.setTag(null);
        this.speedAlertItem = (android.widget.LinearLayout) bindings[22];
        this.speedAlertItem.setTag(null);
        this.speedAlertValue = (android.widget.TextView) bindings[23];
        this.speedAlertValue.setTag(null);
        this.genderValue = (android.widget.TextView) bindings[3];
        this.genderValue.setTag(null);
        this.ageItem = (android.widget.LinearLayout) bindings[4];
        this.ageItem.setTag(null);
        this.ageValue = (android.widget.TextView) bindings[5];
        this.ageValue.setTag(null);
        this.heightItem = (android.widget.LinearLayout) bindings[6];
        this.heightItem.setTag(null);
        this.heightValue = (android.widget.TextView) bindings[7];
        this.heightValue.setTag(null);
        this.weightRowItem = (android.widget.LinearLayout) bindings[8];
        this.weightRowItem.setTag(null);
        this.weightValue = (android.widget.TextView) bindings[9];
        this.weightValue.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        // Called last so that every view field and callback exists before the first rebind is
        // scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-rebind bit 0x40 is set, replacing the initial all-ones value.
                // Every group mask in executeBindings (0x41, 0x52, 0x42, 0x64, 0x40) includes
                // 0x40, so this acts as if every variable had changed.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including 0x8 from setActionHandler, even though no
            // branch of executeBindings tests that bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Compares the id with each variable's id and calls the matching typed setter. An unknown
        // id changes nothing and returns false. A value of the wrong type makes the cast throw
        // ClassCastException.
        if (232 == variableId) {
            setSupportsMap((java.util.Map<java.lang.String, java.lang.Boolean>) variable);
        }
        else if (211 == variableId) {
            setSettings((im.xingzhe.lib.devices.sprint.entity.PersonalSettings) variable);
        }
        else if (62 == variableId) {
            setDeviceModel((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.device.fgdevice.setting.fragment.UseProfileSettingActionHandler) variable);
        }
        else if (251 == variableId) {
            setUnitType((java.lang.String) variable);
        }
        else if (65 == variableId) {
            setDeviceType((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSupportsMap(@Nullable java.util.Map<java.lang.String, java.lang.Boolean> SupportsMap) {
        // Like every setter here, it stores the field before ORring its bit under the lock. A
        // rebind that sees the bit therefore also sees the new value. It then notifies listeners
        // of this property and schedules the rebind.
        this.supportsMap = SupportsMap;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(232);
        super.requestRebind();
    }
    @Override
    public void setSettings(@Nullable im.xingzhe.lib.devices.sprint.entity.PersonalSettings Settings) {
        this.settings = Settings;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(211);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.device.fgdevice.setting.fragment.UseProfileSettingActionHandler ActionHandler) {
        this.actionHandler = ActionHandler;
        synchronized(this) {
            // executeBindings never tests 0x8. The click callbacks read this.actionHandler when
            // the click happens, so replacing the handler needs no view update.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setUnitType(@Nullable java.lang.String UnitType) {
        this.unitType = UnitType;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(251);
        super.requestRebind();
    }
    @Override
    public void setDeviceModel(@Nullable java.lang.String DeviceModel) {
        this.deviceModel = DeviceModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }
    @Override
    public void setDeviceType(@Nullable java.lang.Integer DeviceType) {
        this.deviceType = DeviceType;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each callback in the constructor: 1 gender, 2 age, 3
        // height, 4 weight, 5 max heart rate, 6 LTHR, 7 FTP, 8 alert heart rate, 9 speed alert. In
        // every case the handler is copied to a local and the click is ignored when it is null. An
        // id outside 1–9 does nothing.
        switch(sourceId) {
            case 3: {
                UseProfileSettingActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.editHeight();
                }
                break;
            }
            case 9: {
                UseProfileSettingActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.editSpeedAlert();
                }
                break;
            }
            case 1: {
                UseProfileSettingActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.editGender();
                }
                break;
            }
            case 7: {
                UseProfileSettingActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.editFTP();
                }
                break;
            }
            case 5: {
                UseProfileSettingActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.editMaxHeartRate();
                }
                break;
            }
            case 2: {
                UseProfileSettingActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.editAge();
                }
                break;
            }
            case 8: {
                UseProfileSettingActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.editAlertHeartRate();
                }
                break;
            }
            case 4: {
                UseProfileSettingActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.editWeight();
                }
                break;
            }
            case 6: {
                UseProfileSettingActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.editLTHR();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared inside the lock, so a setter that runs while this pass
            // is binding sets its bit for the next pass instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read into locals once after the flags are cleared, so one pass works
        // from a single set of values.
        Map<String, Boolean> supportsMap = this.supportsMap;
        PersonalSettings settings = this.settings;
        String deviceModel = this.deviceModel;
        String unitType = this.unitType;
        Integer deviceType = this.deviceType;
        // Nonzero when supportsMap changed or a full rebind was requested; it controls every
        // support lookup below.
        long supportsDirty = dirtyFlags & 0x41L;
        Boolean missingSupport = null;
        boolean bodyInfoVisible = false;
        Boolean ageSupport;
        Boolean speedAlertSupport;
        Boolean weightSupport;
        boolean alertHeartRateSupported;
        boolean heightSupported;
        boolean maxHeartRateSupported;
        if (supportsDirty != 0) {
            Boolean alertHeartRateSupport;
            Boolean heightSupport;
            Boolean maxHeartRateSupport;
            // A null map leaves every support null, and safeUnbox turns null into false, so each
            // row that depends on it ends up hidden.
            if (supportsMap != null) {
                ageSupport = supportsMap.get("age");
                speedAlertSupport = supportsMap.get("ALASPD");
                alertHeartRateSupport = supportsMap.get("ALAHR");
                weightSupport = supportsMap.get("weight");
                heightSupport = supportsMap.get("stature");
                maxHeartRateSupport = supportsMap.get("MHR");
            } else {
                ageSupport = null;
                speedAlertSupport = null;
                alertHeartRateSupport = null;
                weightSupport = null;
                heightSupport = null;
                maxHeartRateSupport = null;
            }
            alertHeartRateSupported = ViewDataBinding.safeUnbox(alertHeartRateSupport);
            heightSupported = ViewDataBinding.safeUnbox(heightSupport);
            maxHeartRateSupported = ViewDataBinding.safeUnbox(maxHeartRateSupport);
            // mark which of the lazily read supports below are needed
            if (supportsDirty != 0) {
                // Each result sets one of two branch bits that later lazy reads test. For example,
                // ALAHR true sets 0x40000, which later allows ALASPD to decide speedAlertVisible;
                // ALAHR false sets 0x20000 instead.
                if (alertHeartRateSupported) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            if ((dirtyFlags & 0x41L) != 0) {
                // A stature result sets two bits at once. True sets 0x100, which allows the gender
                // read, and 0x100000, which allows the weight read. False sets 0x80 and 0x80000
                // instead.
                dirtyFlags |= heightSupported ? 0x100100L : 0x80080L;
            }
            if ((dirtyFlags & 0x41L) != 0) {
                if (maxHeartRateSupported) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
        } else {
            ageSupport = null;
            speedAlertSupport = null;
            weightSupport = null;
            alertHeartRateSupported = false;
            heightSupported = false;
            maxHeartRateSupported = false;
        }
        boolean heartRateInfoVisible = true;
        SprintDecimal stature;
        SprintDecimal alaSpeed;
        int lthr;
        int ftp;
        int alaHr;
        SprintDecimal weight;
        int mhr;
        String ageText;
        String genderText;
        // Runs for settings, unitType or a full rebind. unitType is included because the heart
        // rate, speed, height and weight texts are formatted with it. Null settings give zero ints
        // and null decimals.
        if ((dirtyFlags & 0x52L) != 0) {
            if (settings != null) {
                stature = settings.getStature();
                weight = settings.getWeight();
                alaSpeed = settings.getAlaSpeed();
                lthr = settings.getLthr();
                alaHr = settings.getAlaHr();
                mhr = settings.getMhr();
            } else {
                stature = null;
                weight = null;
                alaSpeed = null;
                lthr = 0;
                alaHr = 0;
                mhr = 0;
            }
            // Age, gender and FTP only depend on settings, so they are read only for settings
            // changes or a full rebind, not for a unitType change.
            long genderDirty = dirtyFlags & 0x42L;
            if (genderDirty != 0) {
                int age;
                int gender;
                if (settings != null) {
                    age = settings.getAge();
                    gender = settings.getGender();
                    ftp = settings.getFtp();
                } else {
                    ftp = 0;
                    age = 0;
                    gender = 0;
                }
                // For example, age 30 becomes "30", and null settings give "0" with the male
                // string, because both values fall back to 0.
                ageText = String.valueOf(age);
                // gender 0 is shown as male
                boolean male = gender == 0;
                if (genderDirty != 0) {
                    dirtyFlags |= male ? 0x1000L : 0x800L;
                }
                if (male) {
                    genderText = this.genderValue.getResources().getString(R.string.gender_male);
                } else {
                    genderText = this.genderValue.getResources().getString(R.string.gender_female);
                }
            } else {
                genderText = null;
                ftp = 0;
                ageText = null;
            }
        } else {
            weight = null;
            alaSpeed = null;
            genderText = null;
            ageText = null;
            stature = null;
            lthr = 0;
            alaHr = 0;
            ftp = 0;
            mhr = 0;
        }
        int deviceTypeValue;
        if ((dirtyFlags & 0x64L) != 0) {
            // safeUnbox turns a null deviceType into 0 before it reaches the visibility adapter.
            deviceTypeValue = ViewDataBinding.safeUnbox(deviceType);
        } else {
            deviceTypeValue = 0;
        }
        boolean genderSupported;
        Boolean genderSupport;
        // Gender is looked up only when stature was supported (bit 0x100). Otherwise
        // genderSupported stays false.
        if ((dirtyFlags & 0x100L) != 0) {
            if (supportsMap != null) {
                genderSupport = supportsMap.get("gender");
            } else {
                genderSupport = null;
            }
            genderSupported = ViewDataBinding.safeUnbox(genderSupport);
        } else {
            genderSupport = null;
            genderSupported = false;
        }
        // Reads ALASPD only when ALAHR was true. After the clamp at 804, this makes the divider
        // visible only when ALAHR and ALASPD are both true.
        boolean speedAlertVisible = (dirtyFlags & 0x40000L) != 0 ? ViewDataBinding.safeUnbox(speedAlertSupport) : false;
        boolean heartRateSupported;
        if ((dirtyFlags & 0x8000L) != 0) {
            // LTHR is read only when MHR was false (bit 0x8000), because an MHR of true forces
            // heartRateSupported to true at 801. The result is MHR || LTHR.
            heartRateSupported = ViewDataBinding.safeUnbox(supportsMap != null ? supportsMap.get("LTHR") : null);
        } else {
            heartRateSupported = false;
        }
        boolean heightWeightSupported;
        if ((dirtyFlags & 0x100000L) != 0) {
            // Weight is read only when stature was true. The clamp at 807 then makes
            // heightWeightSupported equal to stature && weight.
            heightWeightSupported = ViewDataBinding.safeUnbox(weightSupport);
        } else {
            heightWeightSupported = false;
        }
        long supportsRecheck = dirtyFlags & 0x41L;
        boolean genderVisible;
        if (supportsRecheck != 0) {
            // The clamps here turn the lazily read parts into full conjunctions and disjunctions.
            // genderVisible becomes stature && gender, and a false branch resets any value a
            // lookup left behind.
            genderVisible = heightSupported ? genderSupported : false;
            if (maxHeartRateSupported) {
                heartRateSupported = true;
            }
            if (!alertHeartRateSupported) {
                speedAlertVisible = false;
            }
            if (!heightSupported) {
                heightWeightSupported = false;
            }
            if (supportsRecheck != 0) {
                // When neither MHR nor LTHR is supported, 0x2000 is set, and that bit alone allows
                // the FTP lookup below.
                if (heartRateSupported) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x41L) != 0) {
                if (heightWeightSupported) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
        } else {
            heartRateSupported = false;
            heightWeightSupported = false;
            speedAlertVisible = false;
            genderVisible = false;
        }
        boolean ftpSupported;
        if ((dirtyFlags & 0x2000L) != 0) {
            // missingSupport is always null, so a null map gives false for FTP.
            ftpSupported = ViewDataBinding.safeUnbox(supportsMap != null ? supportsMap.get("FTP") : missingSupport);
        } else {
            ftpSupported = false;
        }
        boolean bodyInfoSupported;
        // Age is read only when stature && weight held (bit 0x400).
        if ((dirtyFlags & 0x400L) != 0) {
            bodyInfoSupported = ViewDataBinding.safeUnbox(ageSupport);
        } else {
            bodyInfoSupported = false;
        }
        long supportsFinal = dirtyFlags & 0x41L;
        // bodyInfoSupported becomes stature && weight && age, and heartRateInfoVisible becomes MHR
        // || LTHR || FTP. Example: {MHR:false, LTHR:false, FTP:true} sets 0x2000, reads FTP as
        // true, and leaves the weight item visible.
        if (supportsFinal != 0) {
            if (!heightWeightSupported) {
                bodyInfoSupported = false;
            }
            if (!heartRateSupported) {
                heartRateInfoVisible = ftpSupported;
            }
            if (supportsFinal != 0) {
                if (bodyInfoSupported) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
        } else {
            bodyInfoSupported = false;
            heartRateInfoVisible = false;
        }
        if ((dirtyFlags & 0x400000L) != 0) {
            // Gender is read again only when body info is supported. bodyInfoVisible then becomes
            // stature && weight && age && gender; for example, with the first three true and
            // gender missing, it stays false and containerBottom is hidden.
            genderSupported = ViewDataBinding.safeUnbox(supportsMap != null ? supportsMap.get("gender") : genderSupport);
        }
        long supportsBind = dirtyFlags & 0x41L;
        if (supportsBind != 0 && bodyInfoSupported) {
            bodyInfoVisible = genderSupported;
        }
        if (supportsBind != 0) {
            // Some views get the combined booleans worked out above. Others get the Boolean read
            // from the map, passed on as read and possibly null.
            BindingAdapters.bindIsSupport(this.containerBottom, bodyInfoVisible);
            BindingAdapters.bindIsSupport(this.weightLabel, weightSupport);
            BindingAdapters.bindIsSupport(this.weightItem, heartRateInfoVisible);
            BindingAdapters.bindIsSupport(this.divider, speedAlertVisible);
            BindingAdapters.bindIsSupport(this.genderItem, genderVisible);
            BindingAdapters.bindIsSupport(this.speedAlertItem, speedAlertSupport);
            BindingAdapters.bindIsSupport(this.ageItem, ageSupport);
            BindingAdapters.bindIsSupport(this.weightRowItem, weightSupport);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Listeners are attached only on a full rebind. The callbacks are final and look up
            // the handler when clicked, so later variable changes do not need to reattach them.
            this.maxHeartRateItem.setOnClickListener(mCallback5);
            this.lthrItem.setOnClickListener(mCallback6);
            this.ftpItem.setOnClickListener(mCallback7);
            this.genderItem.setOnClickListener(mCallback1);
            this.alertHeartRateItem.setOnClickListener(mCallback8);
            this.speedAlertItem.setOnClickListener(mCallback9);
            this.ageItem.setOnClickListener(mCallback2);
            this.heightItem.setOnClickListener(mCallback3);
            this.weightRowItem.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // Each row passes the device type and model together with its own fixed constant to
            // the visibility adapter. ftpUnit shares 16 with ftpItem, so the FTP value and its
            // unit are always judged the same way.
            BindingAdapters.setDeviceItemVisible(this.maxHeartRateItem, deviceTypeValue, 14, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.lthrItem, deviceTypeValue, 15, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.ftpItem, deviceTypeValue, 16, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.ftpUnit, deviceTypeValue, 16, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.alertHeartRateItem, deviceTypeValue, 17, deviceModel);
            BindingAdapters.setDeviceItemVisible(this.heightItem, deviceTypeValue, 18, deviceModel);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            // These values go through unitType formatting, which is why they rerun on a unitType
            // change as well as on a settings change.
            BindingAdapters.setUserHeartRate(this.maxHeartRateValue, mhr, unitType);
            BindingAdapters.setUserHeartRate(this.lthrValue, lthr, unitType);
            BindingAdapters.setUserHeartRate(this.alertHeartRateValue, alaHr, unitType);
            BindingAdapters.setFGSpeedContentText(this.speedAlertValue, alaSpeed, unitType);
            BindingAdapters.setFGDeviceUserHeight(this.heightValue, stature, unitType);
            BindingAdapters.setFGDeviceUserWeight(this.weightValue, weight, unitType);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // FTP, gender and age text do not use unitType, so they update only for settings
            // changes or a full rebind.
            BindingAdapters.setUserFtp(this.ftpValue, ftp);
            TextViewBindingAdapter.setText(this.genderValue, genderText);
            TextViewBindingAdapter.setText(this.ageValue, ageText);
        }
    }
    // dirty flag: 0x1 supportsMap, 0x2 settings, 0x4 deviceModel, 0x8 actionHandler,
    // 0x10 unitType, 0x20 deviceType, 0x40 full rebind; higher bits select branches during a rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
