/*
 * Declares the eight views of the device list row as public fields, and static helpers that
 * inflate or bind R.layout.item_xlink_device_lordevio through ViewDataBinding. The two-parameter
 * and one-parameter helpers add the default component and forward to the deprecated overloads. The
 * subclass locates the views in the inflated tree and passes them up through the constructor.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.util.ui.RadiusImageView;

/**
 * Binding for item_xlink_device_lordevio with no variables. It only exposes its views, which
 * callers fill in directly.
 */
public abstract class ItemXlinkDeviceLordevioBinding extends ViewDataBinding {
  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final RadiusImageView thumbnailImage;

  @NonNull
  public final LinearLayout dataRow;

  @NonNull
  public final TextView avgGradeText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView elevationText;

  @NonNull
  public final TextView serverIdText;

  @NonNull
  public final TextView titleText;

  /**
   * Views arrive already cast, in this parameter order, and each is stored as given;
   * _localFieldCount is the number of observable slots the base class keeps.
   */
  protected ItemXlinkDeviceLordevioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView deleteIcon, RadiusImageView thumbnailImage, LinearLayout dataRow,
      TextView avgGradeText, TextView distanceText, TextView elevationText, TextView serverIdText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteIcon = deleteIcon;
    this.thumbnailImage = thumbnailImage;
    this.dataRow = dataRow;
    this.avgGradeText = avgGradeText;
    this.distanceText = distanceText;
    this.elevationText = elevationText;
    this.serverIdText = serverIdText;
    this.titleText = titleText;
  }

  @NonNull
  public static ItemXlinkDeviceLordevioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the process-wide default component; the four-argument overload does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemXlinkDeviceLordevioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches the returned root later.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemXlinkDeviceLordevioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, no parent is at hand during inflation to resolve the
    // root's layout params.
    return ViewDataBinding.<ItemXlinkDeviceLordevioBinding>inflateInternal(inflater, R.layout.item_xlink_device_lordevio, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemXlinkDeviceLordevioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated row is added to root at once.
    return ViewDataBinding.<ItemXlinkDeviceLordevioBinding>inflateInternal(inflater, R.layout.item_xlink_device_lordevio, root, attachToRoot, component);
  }

  /**
   * The view must be the root of item_xlink_device_lordevio, or the lookup fails.
   */
  public static ItemXlinkDeviceLordevioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemXlinkDeviceLordevioBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id keys the lookup, and the result is cast to this type.
    return (ItemXlinkDeviceLordevioBinding)bind(component, view, R.layout.item_xlink_device_lordevio);
  }
}
