/*
 * Declares the binding for the gear-edit layout: it exposes the dataContainer view, holds four
 * bindable values (action handler, gear settings, edit state and unit type) and provides factory
 * methods that inflate or bind the layout. Values are changed through the abstract setters, which
 * a concrete subclass implements to record the change and schedule a view update. The getters only
 * return the stored fields.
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
import im.xingzhe.device.fgdevice.setting.fragment.GearEditActionHandler;
import im.xingzhe.device.fgdevice.setting.fragment.GearEditState;
import im.xingzhe.lib.devices.sprint.entity.BikeSettings;

public abstract class FragmentFgGearEditBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dataContainer;

  @Bindable
  protected GearEditActionHandler mActionHandler;

  @Bindable
  protected BikeSettings mGear;

  @Bindable
  protected GearEditState mState;

  @Bindable
  protected String mUnitType;

  /**
   * Receives dataContainer already cast from the mapped views; _localFieldCount tells the base
   * class how many observable fields it must track.
   */
  protected FragmentFgGearEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dataContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataContainer = dataContainer;
  }

  /**
   * Implementations must store the handler in mActionHandler so that getActionHandler returns it;
   * the same contract holds for the other three setters.
   */
  public abstract void setActionHandler(@Nullable GearEditActionHandler actionHandler);

  @Nullable
  public GearEditActionHandler getActionHandler() {
    return mActionHandler;
  }

  public abstract void setGear(@Nullable BikeSettings gear);

  @Nullable
  public BikeSettings getGear() {
    return mGear;
  }

  public abstract void setState(@Nullable GearEditState state);

  @Nullable
  public GearEditState getState() {
    return mState;
  }

  public abstract void setUnitType(@Nullable String unitType);

  @Nullable
  public String getUnitType() {
    return mUnitType;
  }

  /**
   * Inflates R.layout.fragment_fg_gear_edit with the default binding component; the cast relies on
   * that layout producing a binding of this class.
   */
  @NonNull
  public static FragmentFgGearEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFgGearEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentFgGearEditBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_fg_gear_edit, root, attachToRoot, component);
  }

  /**
   * With no parent given, the layout is inflated detached, with a null root and attachToRoot
   * false.
   */
  @NonNull
  public static FragmentFgGearEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFgGearEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentFgGearEditBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_fg_gear_edit, null, false, component);
  }

  /**
   * Wraps a view that already holds this layout instead of inflating a new one.
   */
  public static FragmentFgGearEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFgGearEditBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFgGearEditBinding)bind(component, view, im.xingzhe.R.layout.fragment_fg_gear_edit);
  }
}
