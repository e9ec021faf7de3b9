/*
 * Declares the binding type for the fragment_device_list_mine layout. It holds five
 * MaxRecyclerView lists and five title TextViews as public final fields and has no bindable
 * variables. Static factories either inflate the layout or bind an already inflated view, and the
 * shorter overloads fill in the default binding component.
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
import im.xingzhe.util.ui.MaxRecyclerView;

public abstract class FragmentDeviceListMineBinding extends ViewDataBinding {
  @NonNull
  public final MaxRecyclerView rvBike;

  @NonNull
  public final MaxRecyclerView rvSelriRel;

  @NonNull
  public final MaxRecyclerView rvGlass;

  @NonNull
  public final MaxRecyclerView rvLight;

  @NonNull
  public final MaxRecyclerView rvSensor;

  @NonNull
  public final TextView txtBikeTitle;

  @NonNull
  public final TextView txtComputerTitle;

  @NonNull
  public final TextView txtGlassTitle;

  @NonNull
  public final TextView txtLightTitle;

  @NonNull
  public final TextView txtSensorTitle;

  /**
   * Each view is passed in already resolved and stored once; the fields are final, so they stay
   * fixed for the life of the binding. The parameter order pairs with the assignments below, so a
   * caller must pass the views in that same order.
   */
  protected FragmentDeviceListMineBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaxRecyclerView rvBike, MaxRecyclerView rvSelriRel,
      MaxRecyclerView rvGlass, MaxRecyclerView rvLight, MaxRecyclerView rvSensor,
      TextView txtBikeTitle, TextView txtComputerTitle, TextView txtGlassTitle,
      TextView txtLightTitle, TextView txtSensorTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvBike = rvBike;
    this.rvSelriRel = rvSelriRel;
    this.rvGlass = rvGlass;
    this.rvLight = rvLight;
    this.rvSensor = rvSensor;
    this.txtBikeTitle = txtBikeTitle;
    this.txtComputerTitle = txtComputerTitle;
    this.txtGlassTitle = txtGlassTitle;
    this.txtLightTitle = txtLightTitle;
    this.txtSensorTitle = txtSensorTitle;
  }

  @NonNull
  public static FragmentDeviceListMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDeviceListMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the root is left unattached and gets no
    // layout parameters from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeviceListMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceListMineBinding>inflateInternal(inflater, R.layout.fragment_device_list_mine, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentDeviceListMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceListMineBinding>inflateInternal(inflater, R.layout.fragment_device_list_mine, root, attachToRoot, component);
  }

  public static FragmentDeviceListMineBinding bind(@NonNull View view) {
    // Binds a view already inflated from fragment_device_list_mine, using the default binding
    // component, instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeviceListMineBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentDeviceListMineBinding)bind(component, view, R.layout.fragment_device_list_mine);
  }
}
