/*
 * Exposes three views of the fragment_xoss_s_g_device_storage_manager layout and holds three bound
 * values: a device name and two long amounts, remain and total. Instances come from a static
 * inflate overload, which inflates the layout by id, or from bind on a view already inflated from
 * it. The overloads without a component use DataBindingUtil's default component. Each value is
 * read through a plain getter but written only through an abstract setter, which the subclass uses
 * to mark the value dirty and schedule a rebind. The subclass derives a used percentage from total
 * minus remain.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the fragment_xoss_s_g_device_storage_manager layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class FragmentXossSGDeviceStorageManagerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout lordeVioLayout;

  @NonNull
  public final android.widget.TextView storageText;

  @NonNull
  public final android.widget.LinearLayout workoutLayout;

  @Bindable
  protected java.lang.String mDeviceName;

  /**
   * Stays 0 until setRemain is called and is paired with mTotal when the subclass computes the
   * progress.
   */
  @Bindable
  protected long mRemain;

  /**
   * While this is 0 or below, the subclass shows zero progress instead of dividing by it.
   */
  @Bindable
  protected long mTotal;

  protected FragmentXossSGDeviceStorageManagerBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout lordeVioLayout, android.widget.TextView storageText, android.widget.LinearLayout workoutLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lordeVioLayout = lordeVioLayout;
    this.storageText = storageText;
    this.workoutLayout = workoutLayout;
  }

  public abstract void setDeviceName(@Nullable java.lang.String deviceName);

  @Nullable
  public java.lang.String getDeviceName() {
    return mDeviceName;
  }

  public abstract void setRemain(long remain);

  public long getRemain() {
    return mRemain;
  }

  public abstract void setTotal(long total);

  public long getTotal() {
    return mTotal;
  }

  @NonNull
  public static FragmentXossSGDeviceStorageManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXossSGDeviceStorageManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentXossSGDeviceStorageManagerBinding>inflateInternal(inflater, R.layout.fragment_xoss_s_g_device_storage_manager, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXossSGDeviceStorageManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXossSGDeviceStorageManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false for attaching, so the returned root stays detached until the
    // caller adds it.
    return ViewDataBinding.<FragmentXossSGDeviceStorageManagerBinding>inflateInternal(inflater, R.layout.fragment_xoss_s_g_device_storage_manager, null, false, component);
  }

  public static FragmentXossSGDeviceStorageManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXossSGDeviceStorageManagerBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentXossSGDeviceStorageManagerBinding)bind(component, view, R.layout.fragment_xoss_s_g_device_storage_manager);
  }
}
