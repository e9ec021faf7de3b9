/*
 * Exposes the five id-bearing views of the device manager layout as final fields: a bottom panel,
 * a radio group with its "all" button, a list and a delete label. It creates instances either by
 * binding an existing view or by inflating the layout. Every public factory ends in the inherited
 * bind or inflateInternal with R.layout.fragment_xoss_fg_device_lordevio_manager. Overloads
 * without a component pass DataBindingUtil's default one. A subclass such as
 * FragmentXossFgDeviceLordevioManagerBindingImpl finds the views and passes them to the protected
 * constructor.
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
 * Binding for fragment_xoss_fg_device_lordevio_manager. The layout has no variables, so this
 * class only exposes the views that have ids.
 */
public abstract class FragmentXossFgDeviceLordevioManagerBinding extends ViewDataBinding {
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
     * Parameter names follow the layout ids (llBottomPannel, tvDelete) while the fields use other
     * names, so ll_bottom_pannel is reached through bottomPanel and tv_delete through deleteText.
     */
    protected FragmentXossFgDeviceLordevioManagerBinding(Object _bindingComponent, View _root,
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
     * Wraps a view already inflated from this layout by delegating to the two-argument bind with
     * the default binding component.
     */
    public static FragmentXossFgDeviceLordevioManagerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Delegates to the four-argument overload with the default component; root and attachToRoot
     * are handed on unchanged.
     */
    @NonNull
    public static FragmentXossFgDeviceLordevioManagerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentXossFgDeviceLordevioManagerBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The inherited bind returns a general ViewDataBinding for this layout id, which is cast
        // to this type.
        return (FragmentXossFgDeviceLordevioManagerBinding)bind(component, view, R.layout.fragment_xoss_fg_device_lordevio_manager);
    }

    @Deprecated
    @NonNull
    public static FragmentXossFgDeviceLordevioManagerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Passes this layout's id to inflateInternal together with the caller's parent, attach
        // flag and component.
        return (FragmentXossFgDeviceLordevioManagerBinding)inflateInternal(inflater, R.layout.fragment_xoss_fg_device_lordevio_manager, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentXossFgDeviceLordevioManagerBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentXossFgDeviceLordevioManagerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the returned root is not attached and
        // the caller must add it to a container.
        return (FragmentXossFgDeviceLordevioManagerBinding)inflateInternal(inflater, R.layout.fragment_xoss_fg_device_lordevio_manager, null, false, component);
    }
}
