/*
 * Exposes three views from R.layout.activity_collection_route_book_view_all as public fields:
 * llNoNetwork as a plain View, a RecyclerView and a SwipeRefreshLayout. It declares no bindable
 * variables. The static inflate and bind overloads hand the layout id to ViewDataBinding and cast
 * the result to this type.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.xingzhe.R;

public abstract class ActivityCollectionLordeVioViewAllBinding extends ViewDataBinding {
    @NonNull
    public final View llNoNetwork;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * Views arrive in the order llNoNetwork, recyclerview, refreshLayout, which differs from the
     * field declaration order, so a caller must match parameters rather than fields.
     */
    protected ActivityCollectionLordeVioViewAllBinding(Object _bindingComponent, View _root, int _localFieldCount, View llNoNetwork, RecyclerView recyclerview, SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llNoNetwork = llNoNetwork;
        this.recyclerView = recyclerview;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public static ActivityCollectionLordeVioViewAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil.getDefaultComponent(); the four-argument overload does the
        // actual inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityCollectionLordeVioViewAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_collection_route_book_view_all, root, attachToRoot, component);
    }

    public static ActivityCollectionLordeVioViewAllBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCollectionLordeVioViewAllBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from activity_collection_route_book_view_all.
        return (ActivityCollectionLordeVioViewAllBinding)bind(component, view, R.layout.activity_collection_route_book_view_all);
    }

    @NonNull
    public static ActivityCollectionLordeVioViewAllBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityCollectionLordeVioViewAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null root and attachToRoot false, so the returned root view has no parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_collection_route_book_view_all, null, false, component);
    }
}
