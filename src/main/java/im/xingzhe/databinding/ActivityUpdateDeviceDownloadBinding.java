/*
 * Holds references to five views of activity_update_device_download (a DonutProgress, two
 * LinearLayout panels and two TextViews) for callers to change directly, since the class declares
 * no bindable variables. The static inflate and bind overloads all target that layout and use
 * DataBindingUtil's default component when none is given. ActivityUpdateDeviceDownloadBindingImpl
 * supplies the view instances through the protected constructor.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.lzyzsd.circleprogress.DonutProgress;

import im.xingzhe.R;

public abstract class ActivityUpdateDeviceDownloadBinding extends ViewDataBinding {
  @NonNull
  public final DonutProgress donutProgress;

  @NonNull
  public final LinearLayout llDownloadFailed;

  @NonNull
  public final LinearLayout llPanelProcess;

  @NonNull
  public final TextView tvDeviceInfo;

  @NonNull
  public final TextView tvTryAgain;

  /**
   * Arguments go straight into the final fields; ActivityUpdateDeviceDownloadBindingImpl passes
   * them from bindings slots 2, 3, 1, 4 and 5 in that order.
   */
  protected ActivityUpdateDeviceDownloadBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DonutProgress donutProgress, LinearLayout llDownloadFailed,
      LinearLayout llPanelProcess, TextView tvDeviceInfo, TextView tvTryAgain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.donutProgress = donutProgress;
    this.llDownloadFailed = llDownloadFailed;
    this.llPanelProcess = llPanelProcess;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvTryAgain = tvTryAgain;
  }

  @NonNull
  public static ActivityUpdateDeviceDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The component-free overloads forward to the deprecated ones with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUpdateDeviceDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUpdateDeviceDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This form inflates with no parent and attachToRoot false.
    return ViewDataBinding.<ActivityUpdateDeviceDownloadBinding>inflateInternal(inflater, R.layout.activity_update_device_download, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityUpdateDeviceDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdateDeviceDownloadBinding>inflateInternal(inflater, R.layout.activity_update_device_download, root, attachToRoot, component);
  }

  public static ActivityUpdateDeviceDownloadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpdateDeviceDownloadBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from activity_update_device_download.
    return (ActivityUpdateDeviceDownloadBinding)bind(component, view, R.layout.activity_update_device_download);
  }
}
