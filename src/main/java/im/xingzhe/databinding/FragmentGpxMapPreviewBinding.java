/*
 * Holds the three views of the fragment_gpx_map_preview layout, a map container, a center
 * indicator and a center view, and offers static inflate and bind entry points that return the
 * concrete binding. The layout declares no variables, so the binding exposes only view references.
 * Overloads without a component pass DataBindingUtil's default component on to the deprecated
 * overloads, which all name the same layout resource.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.view.WayPointIndicator;

public abstract class FragmentGpxMapPreviewBinding extends ViewDataBinding {
  @NonNull
  public final WayPointIndicator mapCenterIndicator;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final View viewCenter;

  /**
   * Each view is assigned once here and never reassigned; _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected FragmentGpxMapPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WayPointIndicator mapCenterIndicator, FrameLayout mapContainer,
      View viewCenter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapCenterIndicator = mapCenterIndicator;
    this.mapContainer = mapContainer;
    this.viewCenter = viewCenter;
  }

  @NonNull
  public static FragmentGpxMapPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGpxMapPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the
    // returned view.
    return ViewDataBinding.<FragmentGpxMapPreviewBinding>inflateInternal(inflater, R.layout.fragment_gpx_map_preview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGpxMapPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGpxMapPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root leaves the returned view without a parent until the caller adds it to one.
    return ViewDataBinding.<FragmentGpxMapPreviewBinding>inflateInternal(inflater, R.layout.fragment_gpx_map_preview, null, false, component);
  }

  public static FragmentGpxMapPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGpxMapPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of fragment_gpx_map_preview.
    return (FragmentGpxMapPreviewBinding)bind(component, view, R.layout.fragment_gpx_map_preview);
  }
}
