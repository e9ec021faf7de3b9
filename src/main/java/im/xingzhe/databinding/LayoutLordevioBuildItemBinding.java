/*
 * Declares the typed view fields of one list row layout and the static entry points that create
 * them, either by binding a row view that was already inflated or by inflating the layout. Every
 * factory ends in ViewDataBinding's bind or inflateInternal with this layout's id. The library
 * then builds the concrete subclass, which fills the fields once through the protected
 * constructor. The row holds a swipe container, a way point indicator, several text views, a
 * progress bar, a button and two plain views.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import im.xingzhe.R;
import im.xingzhe.view.WayPointIndicator;

/**
 * Holds the views of layout_lordevio_build_item. It declares no bindable variables, so callers
 * fill these views by hand.
 */
public abstract class LayoutLordevioBuildItemBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLandingPoint;

  @NonNull
  public final View ivEdit;

  @NonNull
  public final View ivRetry;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ProgressBar progress;

  /**
   * The subclass fills this from the root slot of the binding array, so it is the layout's root
   * view, not a child.
   */
  @NonNull
  public final SwipeRevealLayout swipeRevealLayout;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView txtSelecting;

  @NonNull
  public final WayPointIndicator wayPointIndicator;

  /**
   * Arguments are positional and several share a type (five TextViews, two Views, two
   * LinearLayouts). Swapping two of them still compiles but stores the wrong view in a field.
   */
  protected LayoutLordevioBuildItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLandingPoint, View ivEdit, View ivRetry, LinearLayout llContainer,
      LinearLayout llContent, ProgressBar progress, SwipeRevealLayout swipeRevealLayout,
      TextView tvAddress, TextView tvContent, TextView tvDelete, TextView tvDistance,
      TextView txtSelecting, WayPointIndicator wayPointIndicator) {
    // The subclass passes 0 here because the row observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLandingPoint = btnLandingPoint;
    this.ivEdit = ivEdit;
    this.ivRetry = ivRetry;
    this.llContainer = llContainer;
    this.llContent = llContent;
    this.progress = progress;
    this.swipeRevealLayout = swipeRevealLayout;
    this.tvAddress = tvAddress;
    this.tvContent = tvContent;
    this.tvDelete = tvDelete;
    this.tvDistance = tvDistance;
    this.txtSelecting = txtSelecting;
    this.wayPointIndicator = wayPointIndicator;
  }

  /**
   * Uses the default binding component. The view passed in must be the root of
   * layout_lordevio_build_item.
   */
  public static LayoutLordevioBuildItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLordevioBuildItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to build for this view. The result is
    // cast down, so the id and this class must stay matched.
    return (LayoutLordevioBuildItemBinding)bind(component, view, R.layout.layout_lordevio_build_item);
  }

  @NonNull
  public static LayoutLordevioBuildItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the deprecated component overload with a null parent and attachToRoot false, so
    // the root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutLordevioBuildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the caller's parent lets the inflater build the parent's layout params for the root.
    // With attachToRoot true the row is also added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioBuildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (LayoutLordevioBuildItemBinding)inflateInternal(inflater, R.layout.layout_lordevio_build_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutLordevioBuildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the inflater builds no layout params for the root, so its layout width
    // and height attributes take no effect until it is added to a parent.
    return (LayoutLordevioBuildItemBinding)inflateInternal(inflater, R.layout.layout_lordevio_build_item, null, false, component);
  }
}
