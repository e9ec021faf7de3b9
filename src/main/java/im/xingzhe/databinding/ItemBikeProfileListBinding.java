/*
 * Exposes the views of the item_bike_profile_list layout together with the Gear they show. Callers
 * get an instance through an inflate or bind overload, each of which passes that layout id to the
 * data binding library. They then call setGear, and the subclass turns that into a rebind that
 * writes the gear's name and its in-use marker into the views.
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
import im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear;

public abstract class ItemBikeProfileListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgGearUsing;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView txtGearUsing;

  /**
   * Only the subclass's setGear writes this field. getGear returns whatever was last set,
   * including null.
   */
  @Bindable
  protected Gear gear;

  /**
   * Stores the three exposed views. In the subclass, llRoot is the layout's root view.
   */
  protected ItemBikeProfileListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgGearUsing, LinearLayout llRoot, TextView txtGearUsing) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgGearUsing = imgGearUsing;
    this.llRoot = llRoot;
    this.txtGearUsing = txtGearUsing;
  }

  public static ItemBikeProfileListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemBikeProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the returned root is not added to root, and root only provides
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Implementations store the value and request a rebind so the views follow it.
   */
  public abstract void setGear(@Nullable Gear gear);

  @Nullable
  public Gear getGear() {
    return gear;
  }

  @Deprecated
  public static ItemBikeProfileListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only when the view's root comes from R.layout.item_bike_profile_list.
    return (ItemBikeProfileListBinding)bind(component, view, R.layout.item_bike_profile_list);
  }

  @Deprecated
  @NonNull
  public static ItemBikeProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemBikeProfileListBinding)inflateInternal(inflater, R.layout.item_bike_profile_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBikeProfileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemBikeProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the result.
    return (ItemBikeProfileListBinding)inflateInternal(inflater, R.layout.item_bike_profile_list, null, false, component);
  }
}
