/*
 * Binding base for layout_bluetooth_device_footer_add_new, which exposes no view fields and no
 * bindable values. It only forwards the component, root and local field count to ViewDataBinding,
 * and supplies static inflate and bind helpers. The short overloads fill in the default
 * DataBindingComponent and delegate to the deprecated ones, which name this layout's resource id.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class LayoutBluetoothDeviceFooterAddNewBinding extends ViewDataBinding {

    protected LayoutBluetoothDeviceFooterAddNewBinding(Object _bindingComponent, View _root,
            int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LayoutBluetoothDeviceFooterAddNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutBluetoothDeviceFooterAddNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutBluetoothDeviceFooterAddNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutBluetoothDeviceFooterAddNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root. With false, a non-null root
        // still supplies the layout parameters.
        return ViewDataBinding.<LayoutBluetoothDeviceFooterAddNewBinding>inflateInternal(inflater, R.layout.layout_bluetooth_device_footer_add_new, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LayoutBluetoothDeviceFooterAddNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the root view's layout parameters from the layout file are not
        // applied until the view is added somewhere.
        return ViewDataBinding.<LayoutBluetoothDeviceFooterAddNewBinding>inflateInternal(inflater, R.layout.layout_bluetooth_device_footer_add_new, null, false, component);
    }

    @Deprecated
    public static LayoutBluetoothDeviceFooterAddNewBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutBluetoothDeviceFooterAddNewBinding)bind(component, view, R.layout.layout_bluetooth_device_footer_add_new);
    }
}
