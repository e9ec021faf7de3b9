/*
 * Abstract binding for the activity_nearby_segment_view_all layout. It holds three views as public
 * final fields: a no-network view, a RecyclerView and a SwipeRefreshLayout. The protected
 * constructor assigns each one once. The static inflate and bind methods hand the default or given
 * component, with this layout id, to ViewDataBinding.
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
 * Binding of the activity_nearby_segment_view_all layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityNearbySegmentViewAllBinding extends ViewDataBinding {
  /**
   * Typed only as View, so showing or hiding it needs no cast, but layout-specific calls do.
   */
  @NonNull
  public final android.view.View llNoNetwork;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerview;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  /**
   * The subclass is expected to pass the views in slot order 1, 2, 3; they are stored once and
   * never replaced.
   */
  protected ActivityNearbySegmentViewAllBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View llNoNetwork, androidx.recyclerview.widget.RecyclerView recyclerview, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llNoNetwork = llNoNetwork;
    this.recyclerview = recyclerview;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public static ActivityNearbySegmentViewAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNearbySegmentViewAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The fixed layout id means this always inflates activity_nearby_segment_view_all.
    return ViewDataBinding.<ActivityNearbySegmentViewAllBinding>inflateInternal(inflater, R.layout.activity_nearby_segment_view_all, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNearbySegmentViewAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNearbySegmentViewAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent, the new root is not attached and gets no container layout parameters.
    return ViewDataBinding.<ActivityNearbySegmentViewAllBinding>inflateInternal(inflater, R.layout.activity_nearby_segment_view_all, null, false, component);
  }

  public static ActivityNearbySegmentViewAllBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNearbySegmentViewAllBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds against the same layout id and casts the result to this type.
    return (ActivityNearbySegmentViewAllBinding)bind(component, view, R.layout.activity_nearby_segment_view_all);
  }
}
