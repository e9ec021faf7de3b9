/*
 * Gives typed access to the thirteen views with ids in the activity_update_device_update_to_device
 * layout (a DonutProgress, an ImageView, three LinearLayouts and eight TextViews) and creates or
 * attaches the binding. Every inflate and bind overload ends in ViewDataBinding: either
 * inflateInternal with this layout's resource id, or bind on a view that already exists. The
 * overloads that take no component first fill in DataBindingUtil.getDefaultComponent() and pass
 * on. The fields are final and set once in the constructor, so a caller can read them straight
 * after inflate or bind returns.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the activity_update_device_update_to_device layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityUpdateDeviceUpdateToDeviceBinding extends ViewDataBinding {
  /**
   * Progress ring from the com.github.lzyzsd.circleprogress library; it is the only view here that
   * is not a plain android.widget type.
   */
  @NonNull
  public final com.github.lzyzsd.circleprogress.DonutProgress donutProgress;

  @NonNull
  public final android.widget.ImageView imgSuccess;

  /**
   * This LinearLayout and the two after it are held as containers, so code can show or hide a
   * whole group of child views at once.
   */
  @NonNull
  public final android.widget.LinearLayout llConnecting;

  @NonNull
  public final android.widget.LinearLayout llProgress;

  @NonNull
  public final android.widget.LinearLayout llUploadFail;

  @NonNull
  public final android.widget.TextView tvClose;

  @NonNull
  public final android.widget.TextView tvContactTips;

  @NonNull
  public final android.widget.TextView tvDeviceInfo;

  @NonNull
  public final android.widget.TextView tvFirmwareVersion;

  @NonNull
  public final android.widget.TextView tvOperate;

  @NonNull
  public final android.widget.TextView tvProgressTitle;

  @NonNull
  public final android.widget.TextView tvUploadTips;

  @NonNull
  public final android.widget.TextView tvUploadTitle;

  /**
   * Called only through a subclass, which passes the views in the same order as the fields. A
   * reordered parameter must be matched in that subclass's super call. _localFieldCount goes
   * straight to ViewDataBinding as the number of observable fields the binding tracks.
   */
  protected ActivityUpdateDeviceUpdateToDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount, com.github.lzyzsd.circleprogress.DonutProgress donutProgress, android.widget.ImageView imgSuccess, android.widget.LinearLayout llConnecting, android.widget.LinearLayout llProgress, android.widget.LinearLayout llUploadFail, android.widget.TextView tvClose, android.widget.TextView tvContactTips, android.widget.TextView tvDeviceInfo, android.widget.TextView tvFirmwareVersion, android.widget.TextView tvOperate, android.widget.TextView tvProgressTitle, android.widget.TextView tvUploadTips, android.widget.TextView tvUploadTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.donutProgress = donutProgress;
    this.imgSuccess = imgSuccess;
    this.llConnecting = llConnecting;
    this.llProgress = llProgress;
    this.llUploadFail = llUploadFail;
    this.tvClose = tvClose;
    this.tvContactTips = tvContactTips;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvOperate = tvOperate;
    this.tvProgressTitle = tvProgressTitle;
    this.tvUploadTips = tvUploadTips;
    this.tvUploadTitle = tvUploadTitle;
  }

  /**
   * Inflates under the given parent with the default component. With attachToRoot false the parent
   * only lends layout params, as with LayoutInflater.inflate.
   */
  @NonNull
  public static ActivityUpdateDeviceUpdateToDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Does the real work: inflateInternal inflates R.layout.activity_update_device_update_to_device
   * and returns the binding tied to its root view. The component may be null.
   */
  @NonNull
  @Deprecated
  public static ActivityUpdateDeviceUpdateToDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdateDeviceUpdateToDeviceBinding>inflateInternal(inflater, R.layout.activity_update_device_update_to_device, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the root view has no parent layout params
   * until something adds it.
   */
  @NonNull
  public static ActivityUpdateDeviceUpdateToDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateDeviceUpdateToDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.<ActivityUpdateDeviceUpdateToDeviceBinding>inflateInternal(inflater, R.layout.activity_update_device_update_to_device, null, false, component);
  }

  /**
   * For a view that was already inflated from this layout, using the default component.
   */
  public static ActivityUpdateDeviceUpdateToDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpdateDeviceUpdateToDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks the binding up by this layout's id and returns the general type;
    // the cast narrows it to this class.
    return (ActivityUpdateDeviceUpdateToDeviceBinding)bind(component, view, R.layout.activity_update_device_update_to_device);
  }
}
