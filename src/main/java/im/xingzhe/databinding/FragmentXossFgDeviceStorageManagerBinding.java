/*
 * Declares the binding for the storage manager layout. It holds three id-bearing views as final
 * fields and five bindable values in protected fields: device name, model, type, and the remaining
 * and total amounts. The getters only read these fields. The setters are abstract; in
 * FragmentXossFgDeviceStorageManagerBindingImpl each one stores the value, marks it dirty and
 * schedules a rebind. Factory methods bind an existing view or inflate
 * fragment_xoss_fg_device_storage_manager, using DataBindingUtil's default component when none is
 * given.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class FragmentXossFgDeviceStorageManagerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout lordeVioLayout;

  @NonNull
  public final LinearLayout workoutLayout;

  @NonNull
  public final TextView storageHoursText;

  /**
   * The bindable fields should change only through the setters; writing them directly sets no
   * dirty bit, so the views would not be updated.
   */
  @Bindable
  protected String deviceName;

  @Bindable
  protected String deviceModel;

  /**
   * Boxed so the value can be unset; the Impl turns a null into 0 before using it.
   */
  @Bindable
  protected Long remain;

  @Bindable
  protected Long total;

  @Bindable
  protected Integer deviceType;

  /**
   * Parameter names follow the layout ids llLordeVio, llWorkout and tvStorageHours, while the
   * fields carry other names.
   */
  protected FragmentXossFgDeviceStorageManagerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llLordeVio, LinearLayout llWorkout,
      TextView tvStorageHours) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lordeVioLayout = llLordeVio;
    this.workoutLayout = llWorkout;
    this.storageHoursText = tvStorageHours;
  }

  public abstract void setDeviceName(@Nullable String deviceName);

  public abstract void setDeviceModel(@Nullable String deviceModel);

  public abstract void setRemain(@Nullable Long remain);

  public abstract void setTotal(@Nullable Long total);

  public abstract void setDeviceType(@Nullable Integer deviceType);

  /**
   * Returns the last value set, which can differ from what the views show until the next binding
   * pass.
   */
  @Nullable
  public String getDeviceName() {
    return deviceName;
  }

  @Nullable
  public String getDeviceModel() {
    return deviceModel;
  }

  @Nullable
  public Long getRemain() {
    return remain;
  }

  @Nullable
  public Long getTotal() {
    return total;
  }

  @Nullable
  public Integer getDeviceType() {
    return deviceType;
  }

  public static FragmentXossFgDeviceStorageManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentXossFgDeviceStorageManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXossFgDeviceStorageManagerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the inherited bind result for this layout id to the storage manager binding type.
    return (FragmentXossFgDeviceStorageManagerBinding)bind(component, view, R.layout.fragment_xoss_fg_device_storage_manager);
  }

  @Deprecated
  @NonNull
  public static FragmentXossFgDeviceStorageManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentXossFgDeviceStorageManagerBinding)inflateInternal(inflater, R.layout.fragment_xoss_fg_device_storage_manager, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXossFgDeviceStorageManagerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentXossFgDeviceStorageManagerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attaching: the caller must add the returned root to a container.
    return (FragmentXossFgDeviceStorageManagerBinding)inflateInternal(inflater, R.layout.fragment_xoss_fg_device_storage_manager, null, false, component);
  }
}
