/*
 * Abstract binding for the fragment_choose_lap_type layout. It exposes a root LinearLayout, a
 * NestedScrollView and two bindable values: a RouteTypeListener that receives clicks and an
 * Integer lap type. The getters return the stored values. The setters are abstract; the
 * implementation in this package stores each value, marks it dirty and schedules a rebind. The
 * static bind and inflate overloads use DataBindingUtil's default component unless one is given.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lordevio.util.RouteTypeListener;

public abstract class FragmentChooseLapTypeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Read at click time by the implementation's click dispatch, so it may stay null until set;
   * clicks are then ignored.
   */
  @Bindable
  protected RouteTypeListener actionHandler;

  /**
   * Decides which of the three check icons shows as selected; null unboxes to 0, which selects
   * none.
   */
  @Bindable
  protected Integer lapType;

  @NonNull
  public final NestedScrollView devicesScroll;

  protected FragmentChooseLapTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llRoot, NestedScrollView scDevices) {
    super(_bindingComponent, _root, _localFieldCount);
    // The constructor parameters llRoot and scDevices are stored as rootLayout and devicesScroll.
    this.rootLayout = llRoot;
    this.devicesScroll = scDevices;
  }

  public static FragmentChooseLapTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentChooseLapTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public RouteTypeListener getActionHandler() {
    return actionHandler;
  }

  @Nullable
  public Integer getLapType() {
    return lapType;
  }

  /**
   * The implementation also fires notifyPropertyChanged for variable id 2 and requests a rebind.
   */
  public abstract void setActionHandler(@Nullable RouteTypeListener actionHandler);

  /**
   * The implementation marks the icons for redrawing; 1, 2 and 3 select the first, second and
   * third option.
   */
  public abstract void setLapType(@Nullable Integer lapType);

  @Deprecated
  public static FragmentChooseLapTypeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding for fragment_choose_lap_type being of this type.
    return (FragmentChooseLapTypeBinding)bind(component, view, R.layout.fragment_choose_lap_type);
  }

  @Deprecated
  @NonNull
  public static FragmentChooseLapTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentChooseLapTypeBinding)inflateInternal(inflater, R.layout.fragment_choose_lap_type, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChooseLapTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentChooseLapTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no container layout params are applied.
    return (FragmentChooseLapTypeBinding)inflateInternal(inflater, R.layout.fragment_choose_lap_type, null, false, component);
  }
}
