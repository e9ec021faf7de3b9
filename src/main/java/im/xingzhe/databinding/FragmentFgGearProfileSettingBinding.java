/*
 * Declares the binding for the gear-profile layout, which exposes a single RecyclerView and has no
 * bindable variables. Its static inflate and bind methods produce the binding for
 * R.layout.fragment_fg_gear_profile_setting, either by inflating the layout or by wrapping an
 * existing view, with the default or an explicit binding component.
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

public abstract class FragmentFgGearProfileSettingBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView gearRecycler;

  /**
   * Stores the mapped RecyclerView, received as rvGear, under the public name gearRecycler.
   */
  protected FragmentFgGearProfileSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvGear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gearRecycler = rvGear;
  }

  /**
   * Uses the default component and the given parent; attachToRoot decides whether the inflated
   * root is added to that parent.
   */
  @NonNull
  public static FragmentFgGearProfileSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFgGearProfileSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentFgGearProfileSettingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_fg_gear_profile_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFgGearProfileSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFgGearProfileSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentFgGearProfileSettingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_fg_gear_profile_setting, null, false, component);
  }

  /**
   * Binds a view that already holds this layout instead of inflating a new one.
   */
  public static FragmentFgGearProfileSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFgGearProfileSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentFgGearProfileSettingBinding)bind(component, view, im.xingzhe.R.layout.fragment_fg_gear_profile_setting);
  }
}
