/*
 * Binding type for the maps manager layout, which exposes no views and no variables; it carries
 * only the ViewDataBinding base state and the factory methods. bind wraps an already inflated view
 * and inflate builds the layout. Both go through the inherited helpers with
 * R.layout.fragment_xoss_s_g_device_maps_manager, using the default component when none is given.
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

public abstract class FragmentXossSGDeviceMapsManagerBinding extends ViewDataBinding {
    /**
     * No view fields to set, so only the base class is initialized with the component, root and
     * local field count.
     */
    protected FragmentXossSGDeviceMapsManagerBinding(Object _bindingComponent, View _root,
            int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static FragmentXossSGDeviceMapsManagerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentXossSGDeviceMapsManagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentXossSGDeviceMapsManagerBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Casts the inherited bind result for this layout id to the maps manager type.
        return (FragmentXossSGDeviceMapsManagerBinding)bind(component, view, R.layout.fragment_xoss_s_g_device_maps_manager);
    }

    @Deprecated
    @NonNull
    public static FragmentXossSGDeviceMapsManagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentXossSGDeviceMapsManagerBinding)inflateInternal(inflater, R.layout.fragment_xoss_s_g_device_maps_manager, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentXossSGDeviceMapsManagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentXossSGDeviceMapsManagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // itself.
        return (FragmentXossSGDeviceMapsManagerBinding)inflateInternal(inflater, R.layout.fragment_xoss_s_g_device_maps_manager, null, false, component);
    }
}
