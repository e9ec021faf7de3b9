/*
 * Gives typed access to the two views of R.layout.fragment_xlink_setting_bike_list, a RecyclerView
 * and a TextView, which the constructor stores in final fields. The static inflate overloads all
 * end in ViewDataBinding.inflateInternal with this layout id, and the bind overloads end in
 * ViewDataBinding.bind. Each overload without a component argument fills in DataBindingUtil's
 * default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public abstract class FragmentXlinkSettingBikeListBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnAddBike;

  /**
   * Only the view is exposed here. An adapter and a layout manager have to be set on it elsewhere
   * before it shows any items.
   */
  @NonNull
  public final RecyclerView rvBikes;

  /**
   * btnAddBike comes before rvBikes because the order is alphabetical, and a subclass must hand
   * the views over in that order.
   */
  protected FragmentXlinkSettingBikeListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnAddBike, RecyclerView rvBikes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddBike = btnAddBike;
    this.rvBikes = rvBikes;
  }

  @NonNull
  public static FragmentXlinkSettingBikeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller attaches the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentXlinkSettingBikeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root. Either way, root supplies its
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentXlinkSettingBikeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentXlinkSettingBikeListBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_bike_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentXlinkSettingBikeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the returned root view without a parent.
    return ViewDataBinding.<FragmentXlinkSettingBikeListBinding>inflateInternal(inflater, R.layout.fragment_xlink_setting_bike_list, null, false, component);
  }

  public static FragmentXlinkSettingBikeListBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXlinkSettingBikeListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the base result to this type. The view passed in has to come from this layout.
    return (FragmentXlinkSettingBikeListBinding)bind(component, view, R.layout.fragment_xlink_setting_bike_list);
  }
}
