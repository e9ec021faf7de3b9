/*
 * Holds final references to nine views of the quick navigation search layout, plus factories that
 * inflate or bind R.layout.activity_xlink_quick_nav_search. The views are a search field with its
 * clear and search controls, a history section with its list and delete icon, and a result area
 * with a location list and a no-data layout. Overloads without a component forward to deprecated
 * ones with DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public abstract class ActivityXlinkQuickNavSearchBinding extends ViewDataBinding {

    @NonNull
    public final EditText searchEditText;

    @NonNull
    public final ImageView deleteHistoryImage;

    /**
     * Typed as plain View, so any widget with that id passes the cast; only View methods are
     * available without a further cast.
     */
    @NonNull
    public final View clearKeywordImage;

    @NonNull
    public final LinearLayout historyLayout;

    @NonNull
    public final LinearLayout noDataLayout;

    @NonNull
    public final RecyclerView searchHistoryList;

    @NonNull
    public final RecyclerView searchLocationList;

    @NonNull
    public final FrameLayout searchResultContent;

    @NonNull
    public final TextView searchText;

    protected ActivityXlinkQuickNavSearchBinding(Object _bindingComponent, View _root,
            int _localFieldCount, EditText etSearch, ImageView imgDeleteHistory,
            View imgDeleteKeyWord, LinearLayout llHistory, LinearLayout llNoData,
            RecyclerView rvSearchHistory, RecyclerView rvSearchLocation,
            FrameLayout searchResultContent, TextView txtSearch) {
        // Fields are renamed from their parameters, for example etSearch to searchEditText,
        // imgDeleteHistory to deleteHistoryImage and llHistory to historyLayout; trace a field by
        // its parameter, not by its name.
        super(_bindingComponent, _root, _localFieldCount);
        this.searchEditText = etSearch;
        this.deleteHistoryImage = imgDeleteHistory;
        this.clearKeywordImage = imgDeleteKeyWord;
        this.historyLayout = llHistory;
        this.noDataLayout = llNoData;
        this.searchHistoryList = rvSearchHistory;
        this.searchLocationList = rvSearchLocation;
        this.searchResultContent = searchResultContent;
        this.searchText = txtSearch;
    }

    @NonNull
    public static ActivityXlinkQuickNavSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards the default component, which is null unless one was registered with
        // DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityXlinkQuickNavSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and unattached; the caller must attach the returned root itself.
        return ViewDataBinding.<ActivityXlinkQuickNavSearchBinding>inflateInternal(inflater, R.layout.activity_xlink_quick_nav_search, null, false, component);
    }

    @NonNull
    public static ActivityXlinkQuickNavSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityXlinkQuickNavSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityXlinkQuickNavSearchBinding>inflateInternal(inflater, R.layout.activity_xlink_quick_nav_search, root, attachToRoot, component);
    }

    public static ActivityXlinkQuickNavSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityXlinkQuickNavSearchBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast succeeds only when the binding found for this layout id is an instance of this
        // class; otherwise it throws ClassCastException.
        return (ActivityXlinkQuickNavSearchBinding)bind(component, view, R.layout.activity_xlink_quick_nav_search);
    }
}
