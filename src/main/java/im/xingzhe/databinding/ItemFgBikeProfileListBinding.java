/*
 * Declares the typed binding for the item_fg_bike_profile_list layout. It holds three view
 * references, two bindable variables (a BikeSettings gear and a Boolean advanced flag) and static
 * factories that either inflate the layout or attach to a view already inflated from it. Callers
 * get an instance through inflate or bind, then push data through setGear and setIsAdvanced, which
 * ItemFgBikeProfileListBindingImpl implements. The getters only return the last stored values.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sprint.entity.BikeSettings;

public abstract class ItemFgBikeProfileListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgGearUsing;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView txtGearUsing;

  /**
   * The implementing setter writes this field, and getGear and the implementation's rebind read it
   * back; it is null until setGear runs.
   */
  @Bindable
  protected BikeSettings mGear;

  @Bindable
  protected Boolean mIsAdvanced;

  /**
   * _localFieldCount is the number of observable fields the implementation tracks, and the view
   * arguments are stored into the public final fields in the order given.
   */
  protected ItemFgBikeProfileListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgGearUsing, LinearLayout llRoot, TextView txtGearUsing) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgGearUsing = imgGearUsing;
    this.llRoot = llRoot;
    this.txtGearUsing = txtGearUsing;
  }

  public abstract void setGear(@Nullable BikeSettings gear);

  @Nullable
  public BikeSettings getGear() {
    return mGear;
  }

  public abstract void setIsAdvanced(@Nullable Boolean isAdvanced);

  @Nullable
  public Boolean getIsAdvanced() {
    return mIsAdvanced;
  }

  /**
   * Delegates to the four-argument form with the default component from DataBindingUtil; root may
   * be null, and the view is added to root only when attachToRoot is true.
   */
  @NonNull
  public static ItemFgBikeProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFgBikeProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFgBikeProfileListBinding>inflateInternal(inflater, R.layout.item_fg_bike_profile_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFgBikeProfileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFgBikeProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFgBikeProfileListBinding>inflateInternal(inflater, R.layout.item_fg_bike_profile_list, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, and the cast in the two-argument overload
   * holds only for such a view.
   */
  public static ItemFgBikeProfileListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFgBikeProfileListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFgBikeProfileListBinding)bind(component, view, R.layout.item_fg_bike_profile_list);
  }
}
