/*
 * Declares typed view references and three bindable values for
 * layout_ble_sensors_search_list_fragment, plus static inflate and bind entry points. The
 * constructor fills the view fields once, from views a subclass has already located. The setters
 * are abstract, so the implementing class decides how a change is recorded and rebound. The short
 * inflate and bind overloads pass the default DataBindingComponent to the deprecated variants,
 * which call ViewDataBinding with this layout's resource id.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public abstract class LayoutBleSensorsSearchListFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bleSensorLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView pairRecyclerView;
    @NonNull
    public final RecyclerView scanRecyclerView;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final TextView myHeaderText;
    /**
     * These three values are only read here, by the getters, and each may be null. Writing them
     * and flagging them for a rebind is left to the setter implementations.
     */
    @Bindable
    protected Boolean isScanning;
    @Bindable
    protected String myTitle;
    @Bindable
    protected String newTitle;

    /**
     * The views are passed by position: root layout, progress bar, the two lists, then the two
     * header texts. The two RecyclerViews share a type, as do the two TextViews, so a swapped pair
     * would still compile and silently bind the wrong view.
     */
    protected LayoutBleSensorsSearchListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout bleSensorLayout, ProgressBar progressBar, RecyclerView pairRecyclerView, RecyclerView scanRecyclerView, TextView headerText, TextView myHeaderText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bleSensorLayout = bleSensorLayout;
        this.progressBar = progressBar;
        this.pairRecyclerView = pairRecyclerView;
        this.scanRecyclerView = scanRecyclerView;
        this.headerText = headerText;
        this.myHeaderText = myHeaderText;
    }

    public abstract void setIsScanning(@Nullable Boolean isScanning);

    @Nullable
    public Boolean getIsScanning() {
        return isScanning;
    }

    public abstract void setMyTitle(@Nullable String myTitle);

    @Nullable
    public String getMyTitle() {
        return myTitle;
    }

    public abstract void setNewTitle(@Nullable String newTitle);

    @Nullable
    public String getNewTitle() {
        return newTitle;
    }

    @NonNull
    public static LayoutBleSensorsSearchListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The attachToRoot flag decides whether the new view is added to root or only takes its
        // layout parameters from it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutBleSensorsSearchListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutBleSensorsSearchListFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutBleSensorsSearchListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutBleSensorsSearchListFragmentBinding>inflateInternal(inflater, R.layout.layout_ble_sensors_search_list_fragment, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LayoutBleSensorsSearchListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutBleSensorsSearchListFragmentBinding>inflateInternal(inflater, R.layout.layout_ble_sensors_search_list_fragment, null, false, component);
    }

    @Deprecated
    public static LayoutBleSensorsSearchListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The generic bind returns a ViewDataBinding, hence the cast. The layout id tells the
        // library which binding to build for the view.
        return (LayoutBleSensorsSearchListFragmentBinding)bind(component, view, R.layout.layout_ble_sensors_search_list_fragment);
    }
}
