/*
 * Abstract binding for the sensor list header layout: it exposes a progress bar and a header text
 * view, and declares no bindable variables. Callers set the header text and progress visibility
 * through the public fields. An instance comes from an inflate overload, which ends in
 * inflateInternal with R.layout.layout_sensor_header_holder, or from bind on a view that is
 * already inflated.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

/**
 * Only the concrete subclass creates instances; both view fields are final and set once.
 */
public abstract class LayoutSensorHeaderHolderBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView headerText;

  /**
   * Receives the two views that the subclass found in the inflated layout.
   */
  protected LayoutSensorHeaderHolderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar, TextView headerText) {
    // The local field count is passed to the base class for its observable tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.headerText = headerText;
  }

  @NonNull
  public static LayoutSensorHeaderHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSensorHeaderHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent container, so the header root has no layout params until it is
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSensorHeaderHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // All inflate paths pass this layout id, so the base class builds the matching binding type.
    return ViewDataBinding.<LayoutSensorHeaderHolderBinding>inflateInternal(inflater, R.layout.layout_sensor_header_holder, null, false, component);
  }

  @Deprecated
  @NonNull
  public static LayoutSensorHeaderHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSensorHeaderHolderBinding>inflateInternal(inflater, R.layout.layout_sensor_header_holder, root, attachToRoot, component);
  }

  public static LayoutSensorHeaderHolderBinding bind(@NonNull View view) {
    // Use this for a header view that is already inflated; it wraps the view instead of inflating
    // a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSensorHeaderHolderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from layout_sensor_header_holder.
    return (LayoutSensorHeaderHolderBinding)bind(component, view, R.layout.layout_sensor_header_holder);
  }
}
