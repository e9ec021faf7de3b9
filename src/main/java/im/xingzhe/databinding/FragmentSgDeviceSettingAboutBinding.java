/*
 * Declares the binding for the device-settings about layout, with a root data container view and
 * four bindable values (model, advTime, firVersion, name) held in protected fields. Each value has
 * an abstract setter, which a subclass implements to store the value and schedule a rebind, and a
 * plain getter. Static inflate and bind methods create or attach the binding for
 * R.layout.fragment_sg_device_setting_about. The overloads without a component use
 * DataBindingUtil's default component.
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

public abstract class FragmentSgDeviceSettingAboutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout dataContainer;

    @Bindable
    protected String mModel;
    @Bindable
    protected Long mAdvTime;
    @Bindable
    protected String mFirVersion;
    @Bindable
    protected String mName;

    protected FragmentSgDeviceSettingAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                  LinearLayout dataContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dataContainer = dataContainer;
    }

    public abstract void setModel(@Nullable String model);

    @Nullable
    public String getModel() {
        return mModel;
    }

    public abstract void setAdvTime(@Nullable Long time);

    @Nullable
    public Long getAdvTime() {
        return mAdvTime;
    }

    public abstract void setFirVersion(@Nullable String version);

    @Nullable
    public String getFirVersion() {
        return mFirVersion;
    }

    public abstract void setName(@Nullable String name);

    @Nullable
    public String getName() {
        return mName;
    }

    @NonNull
    public static FragmentSgDeviceSettingAboutBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSgDeviceSettingAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // Ends in the four-argument form's behaviour with a null parent and attachToRoot false, by
        // way of the two-argument overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSgDeviceSettingAboutBinding bind(@NonNull View view) {
        // The view must be the root of this layout; the result comes from ViewDataBinding's bind
        // and is cast to this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSgDeviceSettingAboutBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the layout and builds its binding through ViewDataBinding.inflateInternal,
        // using the given component.
        return ViewDataBinding.<FragmentSgDeviceSettingAboutBinding>inflateInternal(inflater,
                R.layout.fragment_sg_device_setting_about, root, attachToRoot, component);
    }


    @Deprecated
    @NonNull
    public static FragmentSgDeviceSettingAboutBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable Object component) {
        return ViewDataBinding.<FragmentSgDeviceSettingAboutBinding>inflateInternal(inflater,
                R.layout.fragment_sg_device_setting_about, null, false, component);
    }

    @Deprecated
    public static FragmentSgDeviceSettingAboutBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentSgDeviceSettingAboutBinding)bind(component, view, R.layout.fragment_sg_device_setting_about);
    }
}
