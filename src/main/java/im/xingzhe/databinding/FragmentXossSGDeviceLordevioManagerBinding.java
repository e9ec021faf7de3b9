/*
 * Keeps five id-bearing views of its layout in final fields that the protected constructor sets
 * once: the bottom panel, the radio group with its "all" button, the list and the delete label. It
 * offers bind and inflate factories that all end in the inherited bind or inflateInternal with
 * R.layout.fragment_xoss_s_g_device_lordevio_manager. Overloads without a component pass
 * DataBindingUtil's default one.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

/**
 * Same views as FragmentXossFgDeviceLordevioManagerBinding, but inflated from
 * fragment_xoss_s_g_device_lordevio_manager. The two classes share no type beyond
 * ViewDataBinding.
 */
public abstract class FragmentXossSGDeviceLordevioManagerBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bottomPanel;

    @NonNull
    public final RadioButton radioAll;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView deleteText;

    /**
     * Parameter names follow the layout ids llBottomPannel and tvDelete; the matching fields are
     * bottomPanel and deleteText.
     */
    protected FragmentXossSGDeviceLordevioManagerBinding(Object _bindingComponent, View _root,
            int _localFieldCount, LinearLayout llBottomPannel, RadioButton radioAll,
            RadioGroup radioGroup, RecyclerView recyclerView, TextView tvDelete) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomPanel = llBottomPannel;
        this.radioAll = radioAll;
        this.radioGroup = radioGroup;
        this.recyclerView = recyclerView;
        this.deleteText = tvDelete;
    }

    /**
     * Wraps a view inflated from this layout, delegating to the two-argument bind with the default
     * component.
     */
    public static FragmentXossSGDeviceLordevioManagerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentXossSGDeviceLordevioManagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Hands root and attachToRoot on unchanged and adds the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentXossSGDeviceLordevioManagerBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Casts the inherited bind result for this layout id to this binding type.
        return (FragmentXossSGDeviceLordevioManagerBinding)bind(component, view, R.layout.fragment_xoss_s_g_device_lordevio_manager);
    }

    @Deprecated
    @NonNull
    public static FragmentXossSGDeviceLordevioManagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentXossSGDeviceLordevioManagerBinding)inflateInternal(inflater, R.layout.fragment_xoss_s_g_device_lordevio_manager, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentXossSGDeviceLordevioManagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the two-argument overload, which inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentXossSGDeviceLordevioManagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent and attachToRoot false, the returned root is left unattached for the
        // caller to place.
        return (FragmentXossSGDeviceLordevioManagerBinding)inflateInternal(inflater, R.layout.fragment_xoss_s_g_device_lordevio_manager, null, false, component);
    }
}
