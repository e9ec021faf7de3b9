/*
 * Gives typed access to btnSendLog in the activity_report_device_log layout, together with static
 * factories that inflate that layout or wrap a view already inflated from it. Every overload uses
 * the same layout id, and those without a component argument pass DataBindingUtil's default
 * component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class ActivityReportDeviceLogBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSendLog;

  /**
   * The concrete subclass passes the button from its bindings array and stores it here once.
   */
  protected ActivityReportDeviceLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSendLog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSendLog = btnSendLog;
  }

  @NonNull
  public static ActivityReportDeviceLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds only the default component and forwards root and attachToRoot as given.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityReportDeviceLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_report_device_log. The component may be null.
    return ViewDataBinding.<ActivityReportDeviceLogBinding>inflateInternal(inflater, R.layout.activity_report_device_log, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReportDeviceLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityReportDeviceLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the caller must attach the returned root.
    return ViewDataBinding.<ActivityReportDeviceLogBinding>inflateInternal(inflater, R.layout.activity_report_device_log, null, false, component);
  }

  public static ActivityReportDeviceLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReportDeviceLogBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the general binding from the base bind, looked up by this layout's id.
    return (ActivityReportDeviceLogBinding)bind(component, view, R.layout.activity_report_device_log);
  }
}
