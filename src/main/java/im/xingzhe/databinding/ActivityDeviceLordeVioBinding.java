/*
 * Declares the typed holder for a layout with a root LinearLayout, a swipe-refresh container, a
 * RecyclerView and an import button, plus the static factories that inflate or bind it. Every
 * factory ends in ViewDataBinding.inflateInternal or bind with the layout
 * R.layout.activity_device_route_book, and its result is cast to this type.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.xingzhe.R;

/**
 * Callers hold references of this abstract type, and the concrete subclass supplies the views.
 */
public abstract class ActivityDeviceLordeVioBinding extends ViewDataBinding {

    // views
    @NonNull
    public final Button btnImport;
    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView rvLordevioList;
    /**
     * Stores the views the subclass pulls from its bindings array; the fields are final, so they
     * stay fixed for the life of the binding.
     */
    protected ActivityDeviceLordeVioBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnImport, LinearLayout llRoot, SwipeRefreshLayout refreshLayout
        , RecyclerView rvLordevioList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnImport = btnImport;
        this.llRoot = llRoot;
        this.refreshLayout = refreshLayout;
        this.rvLordevioList = rvLordevioList;
    }
    @NonNull
    public static ActivityDeviceLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads without a component use DataBindingUtil's default component and delegate
        // to the deprecated overloads, which do the actual inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDeviceLordeVioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityDeviceLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityDeviceLordeVioBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_device_route_book, root, attachToRoot, bindingComponent);
    }
    @NonNull
    @Deprecated
    public static ActivityDeviceLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent, so the root view is not attached and has no parent layout
        // params.
        return (ActivityDeviceLordeVioBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_device_route_book, null, false, bindingComponent);
    }
    public static ActivityDeviceLordeVioBinding bind(@NonNull View view) {
        // Wraps a view already inflated from the same layout instead of inflating new views.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityDeviceLordeVioBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityDeviceLordeVioBinding)bind(bindingComponent, view, R.layout.activity_device_route_book);
    }
}
