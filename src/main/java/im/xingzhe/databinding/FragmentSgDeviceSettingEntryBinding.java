/*
 * Declares the binding for the device-settings entry layout, with a root data container and six
 * bindable values held in protected fields: unitType, deviceType, a Settings object, deviceModel,
 * settingVersion and an SGSettingEntryActionHandler. Each value has an abstract setter and a plain
 * getter. Static inflate and bind methods create or attach the binding for
 * R.layout.fragment_sg_device_setting_entry. The forms without a component use DataBindingUtil's
 * default one. The setters are where a subclass stores each value and schedules a rebind; the
 * getters only return the stored field.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.setting.fragment.SGSettingEntryActionHandler;
import im.xingzhe.lib.devices.sgsettingentity.setting.Settings;

public abstract class FragmentSgDeviceSettingEntryBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout dataContainer;

    @Bindable
    protected String mUnitType;
    @Bindable
    protected Integer mDeviceType;
    @Bindable
    protected Settings mSetting;
    @Bindable
    protected String mDeviceModel;
    @Bindable
    protected String mSettingVersion;
    @Bindable
    protected SGSettingEntryActionHandler mActionHandler;

    protected FragmentSgDeviceSettingEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                  LinearLayout dataContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        // The caller supplies the root LinearLayout; the field is final, so it stays the same view
        // for the life of the binding.
        this.dataContainer = dataContainer;
    }
    public abstract void setUnitType(@Nullable String unitType);

    @Nullable
    public String getUnitType() {
        return mUnitType;
    }
    public abstract void setDeviceType(@Nullable Integer deviceType);

    @Nullable
    public Integer getDeviceType() {
        return mDeviceType;
    }
    public abstract void setSetting(@Nullable Settings setting);

    @Nullable
    public Settings getSetting() {
        return mSetting;
    }
    public abstract void setDeviceModel(@Nullable String deviceModel);

    @Nullable
    public String getDeviceModel() {
        return mDeviceModel;
    }
    public abstract void setSettingVersion(@Nullable String version);

    @Nullable
    public String getSettingVersion() {
        return mSettingVersion;
    }
    public abstract void setActionHandler(@Nullable SGSettingEntryActionHandler actionHandler);

    @Nullable
    public SGSettingEntryActionHandler getActionHandler() {
        return mActionHandler;
    }

    @NonNull
    public static FragmentSgDeviceSettingEntryBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSgDeviceSettingEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSgDeviceSettingEntryBinding bind(@NonNull View view) {
        // The view must be the root of the entry layout; the result comes from ViewDataBinding's
        // bind and is cast to this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSgDeviceSettingEntryBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSgDeviceSettingEntryBinding>inflateInternal(inflater,
                R.layout.fragment_sg_device_setting_entry, root, attachToRoot, component);
    }


    @Deprecated
    @NonNull
    public static FragmentSgDeviceSettingEntryBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable Object component) {
        // With a null parent and attachToRoot false, the new root is returned unattached.
        return ViewDataBinding.<FragmentSgDeviceSettingEntryBinding>inflateInternal(inflater,
                R.layout.fragment_sg_device_setting_entry, null, false, component);
    }

    @Deprecated
    public static FragmentSgDeviceSettingEntryBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentSgDeviceSettingEntryBinding)bind(component, view, R.layout.fragment_sg_device_setting_entry);
    }
}
