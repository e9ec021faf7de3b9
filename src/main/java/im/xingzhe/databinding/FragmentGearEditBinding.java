/*
 * Declares the binding for the gear edit layout. It exposes the dataContainer view and holds five
 * bindable values: state, action handler, gear, unit type and the isOnlyOne flag. A concrete
 * subclass must implement the setters for these values. The static inflate and bind methods reach
 * ViewDataBinding with R.layout.fragment_gear_edit, and the overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent(). The getters only return the stored fields, so
 * reading them never touches a view.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.setting.fragment.GearEditActionHandler;
import im.xingzhe.device.sgdevcie.setting.fragment.GearEditState;
import im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear;

/**
 * FragmentGearEditBindingImpl implements the abstract setters by storing the value, marking a
 * dirty bit and requesting a rebind. Views change only when that later rebind runs.
 */
public abstract class FragmentGearEditBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dataContainer;

  @Bindable
  protected GearEditState state;

  @Bindable
  protected GearEditActionHandler actionHandler;

  @Bindable
  protected Gear gear;

  @Bindable
  protected String unitType;

  /**
   * Boxed, so it may be null; FragmentGearEditBindingImpl unboxes a null here as false.
   */
  @Bindable
  protected Boolean isOnlyOne;

  /**
   * dataContainer arrives already located; FragmentGearEditBindingImpl passes slot 17 of its
   * mapped views here and 0 as the local field count.
   */
  protected FragmentGearEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dataContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataContainer = dataContainer;
  }

  public abstract void setState(@Nullable GearEditState state);

  public abstract void setActionHandler(@Nullable GearEditActionHandler actionHandler);

  public abstract void setGear(@Nullable Gear gear);

  public abstract void setUnitType(@Nullable String unitType);

  public abstract void setIsOnlyOne(@Nullable Boolean isOnlyOne);

  @Nullable
  public GearEditActionHandler getActionHandler() {
    return actionHandler;
  }

  @Nullable
  public Gear getGear() {
    return gear;
  }

  @Nullable
  public Boolean getIsOnlyOne() {
    return isOnlyOne;
  }

  @Nullable
  public GearEditState getState() {
    return state;
  }

  @Nullable
  public String getUnitType() {
    return unitType;
  }

  @NonNull
  public static FragmentGearEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Both shorter overloads end in the four-argument inflate with the default component, so every
    // inflate path uses the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentGearEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGearEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root is returned unattached and no
    // parent layout params are generated for it.
    return ViewDataBinding.<FragmentGearEditBinding>inflateInternal(inflater, R.layout.fragment_gear_edit, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentGearEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGearEditBinding>inflateInternal(inflater, R.layout.fragment_gear_edit, root, attachToRoot, component);
  }

  public static FragmentGearEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGearEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the ViewDataBinding returned for an already inflated fragment_gear_edit
    // view to this type.
    return (FragmentGearEditBinding)bind(component, view, R.layout.fragment_gear_edit);
  }
}
