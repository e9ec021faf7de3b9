/*
 * Base binding for the fragment_bottom_sheet_forecast_time_tips layout, exposing its close,
 * description and title TextViews. It has no bindable variables. The static inflate and bind
 * overloads without a component pass DataBindingUtil's default component to the overloads that
 * take one, and those call ViewDataBinding with this layout's id.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class FragmentBottomSheetForecastTimeTipsBinding extends ViewDataBinding {
  @NonNull
  public final TextView closeView;

  @NonNull
  public final TextView descView;

  @NonNull
  public final TextView titleView;

  /**
   * The subclass supplies the three views it found; _localFieldCount is the number of observable
   * fields it watches.
   */
  protected FragmentBottomSheetForecastTimeTipsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView closeView, TextView descView, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeView = closeView;
    this.descView = descView;
    this.titleView = titleView;
  }

  @NonNull
  public static FragmentBottomSheetForecastTimeTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root and attachToRoot values are passed on unchanged; only the component is filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentBottomSheetForecastTimeTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetForecastTimeTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns its binding. When attachToRoot is false,
    // root only supplies layout params.
    return ViewDataBinding.<FragmentBottomSheetForecastTimeTipsBinding>inflateInternal(inflater, R.layout.fragment_bottom_sheet_forecast_time_tips, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentBottomSheetForecastTimeTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root view has no layout params from a
    // container.
    return ViewDataBinding.<FragmentBottomSheetForecastTimeTipsBinding>inflateInternal(inflater, R.layout.fragment_bottom_sheet_forecast_time_tips, null, false, component);
  }

  public static FragmentBottomSheetForecastTimeTipsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomSheetForecastTimeTipsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from the forecast-time-tips layout.
    return (FragmentBottomSheetForecastTimeTipsBinding)bind(component, view, R.layout.fragment_bottom_sheet_forecast_time_tips);
  }
}
