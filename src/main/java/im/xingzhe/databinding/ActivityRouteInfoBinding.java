/*
 * Data binding base for the activity_route_info layout, holding its list RecyclerView and its
 * PtrFrameLayout refresh container, which the generated subclass supplies through the constructor.
 * The inflate and bind overloads without a component pass DataBindingUtil.getDefaultComponent() to
 * the deprecated overloads. Those call ViewDataBinding.inflateInternal, or bind, with the
 * activity_route_info layout id.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class ActivityRouteInfoBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView listView;
    @NonNull
    public final PtrFrameLayout refreshView;

    /**
     * Stores the two views found by the subclass; the local field count is passed on to
     * ViewDataBinding unchanged.
     */
    protected ActivityRouteInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView listView, PtrFrameLayout refreshView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.refreshView = refreshView;
    }

    public static ActivityRouteInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityRouteInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // returned root view itself.
        return ViewDataBinding.<ActivityRouteInfoBinding>inflateInternal(inflater, R.layout.activity_route_info, root, attachToRoot, component);
    }

    public static ActivityRouteInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityRouteInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given and the view is not attached, so the caller must add the root view
        // itself.
        return ViewDataBinding.<ActivityRouteInfoBinding>inflateInternal(inflater, R.layout.activity_route_info, null, false, component);
    }

    public static ActivityRouteInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityRouteInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of an inflated activity_route_info layout.
        return (ActivityRouteInfoBinding)bind(component, view, R.layout.activity_route_info);
    }
}
