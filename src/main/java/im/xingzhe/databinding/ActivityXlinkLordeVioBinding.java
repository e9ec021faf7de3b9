/*
 * Holds final references to four views of one layout and offers static factories that either
 * inflate that layout or attach to a view already inflated from it. The four views are an import
 * Button, a RecyclerView, a SwipeRefreshLayout and an empty-state TextView. Every factory passes
 * R.layout.activity_xlink_route_book. The overloads without a component forward to their
 * deprecated twins with DataBindingUtil's default component, so inflateInternal and the base bind
 * do the real work.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.xingzhe.R;

public abstract class ActivityXlinkLordeVioBinding extends ViewDataBinding {

    @NonNull
    public final Button importButton;

    @NonNull
    public final RecyclerView lordeVioList;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final TextView emptyText;

    /**
     * Parameters carry the XML id names, and the fields are renamed: btnImport becomes
     * importButton, rvLordevioList becomes lordeVioList, swipeRefresh becomes
     * swipeRefreshLayout, and tvEmpty becomes emptyText. Button is a TextView subclass, so
     * btnImport and tvEmpty could be swapped without a compile error.
     */
    protected ActivityXlinkLordeVioBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button btnImport, RecyclerView rvLordevioList,
            SwipeRefreshLayout swipeRefresh, TextView tvEmpty) {
        // Java requires the base constructor to run first; it stores the root view and the count
        // of observed fields before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        // Each final field is set once, straight from its argument, with no null check despite the
        // @NonNull annotations.
        this.importButton = btnImport;
        this.lordeVioList = rvLordevioList;
        this.swipeRefreshLayout = swipeRefresh;
        this.emptyText = tvEmpty;
    }

    @NonNull
    public static ActivityXlinkLordeVioBinding inflate(@NonNull LayoutInflater inflater) {
        // DataBindingUtil.getDefaultComponent() is null unless the app has registered one, so this
        // usually forwards a null component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityXlinkLordeVioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and attachToRoot false, the returned root is not attached and gets no
        // layout params from a parent; the caller adds it, for example with
        // setContentView(binding.getRoot()).
        return ViewDataBinding.<ActivityXlinkLordeVioBinding>inflateInternal(inflater, R.layout.activity_xlink_route_book, null, false, component);
    }

    @NonNull
    public static ActivityXlinkLordeVioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityXlinkLordeVioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityXlinkLordeVioBinding>inflateInternal(inflater, R.layout.activity_xlink_route_book, root, attachToRoot, component);
    }

    public static ActivityXlinkLordeVioBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityXlinkLordeVioBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The base bind resolves a binding for the view and layout id; the cast succeeds only when
        // that binding is an instance of this class, otherwise it throws ClassCastException.
        return (ActivityXlinkLordeVioBinding)bind(component, view, R.layout.activity_xlink_route_book);
    }
}
