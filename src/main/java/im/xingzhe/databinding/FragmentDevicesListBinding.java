/*
 * Gives typed access to twelve views of the devices-list screen: a back image, a toolbar, four
 * RecyclerViews, one MaxRecyclerView and five title TextViews. It also holds the
 * HomeActionListener that receives the screen's row clicks. All the view fields are final and set
 * once by the protected constructor, which the concrete subclass calls with views found by id. The
 * inflate overloads inflate fragment_devices_list through ViewDataBinding.inflateInternal, with or
 * without a parent, and the bind overloads attach to a root that is already inflated. Until
 * setActionHandler is called the handler is null, and row clicks do nothing.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the fragment_devices_list layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class FragmentDevicesListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgBack;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewBike;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewGlass;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewLight;

  @NonNull
  public final im.xingzhe.util.ui.MaxRecyclerView rvSelriRel;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView txtComputerTitle;

  @NonNull
  public final android.widget.TextView txtSensorTitle;

  @NonNull
  public final android.widget.TextView txtSensorTitleBike;

  @NonNull
  public final android.widget.TextView txtSensorTitleGlass;

  @NonNull
  public final android.widget.TextView txtSensorTitleLight;

  /**
   * The subclass reads this on each click, so a new handler takes effect on the next click; when
   * it is null, clicks are ignored.
   */
  @Bindable
  protected im.xingzhe.devicelist.fragment.DevicesListFragment.HomeActionListener mActionHandler;

  /**
   * The subclass reads these twelve views from slots 1 to 12 and must pass them in this same
   * order. _localFieldCount is 0 there, since no observable field is watched.
   */
  protected FragmentDevicesListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgBack, androidx.recyclerview.widget.RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView recyclerViewBike, androidx.recyclerview.widget.RecyclerView recyclerViewGlass, androidx.recyclerview.widget.RecyclerView recyclerViewLight, im.xingzhe.util.ui.MaxRecyclerView rvSelriRel, androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView txtComputerTitle, android.widget.TextView txtSensorTitle, android.widget.TextView txtSensorTitleBike, android.widget.TextView txtSensorTitleGlass, android.widget.TextView txtSensorTitleLight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBack = imgBack;
    this.recyclerView = recyclerView;
    this.recyclerViewBike = recyclerViewBike;
    this.recyclerViewGlass = recyclerViewGlass;
    this.recyclerViewLight = recyclerViewLight;
    this.rvSelriRel = rvSelriRel;
    this.toolbar = toolbar;
    this.txtComputerTitle = txtComputerTitle;
    this.txtSensorTitle = txtSensorTitle;
    this.txtSensorTitleBike = txtSensorTitleBike;
    this.txtSensorTitleGlass = txtSensorTitleGlass;
    this.txtSensorTitleLight = txtSensorTitleLight;
  }

  /**
   * The subclass stores the value, sets dirty bit 0x1, notifies property id 2 and requests a
   * rebind.
   */
  public abstract void setActionHandler(@Nullable im.xingzhe.devicelist.fragment.DevicesListFragment.HomeActionListener actionHandler);

  @Nullable
  public im.xingzhe.devicelist.fragment.DevicesListFragment.HomeActionListener getActionHandler() {
    // Null until setActionHandler has been called.
    return mActionHandler;
  }

  @NonNull
  public static FragmentDevicesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default DataBindingComponent from DataBindingUtil, so any adapters registered there
    // apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDevicesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal attaches the new tree to root only when attachToRoot is true, and in both
    // cases returns the binding for it.
    return ViewDataBinding.<FragmentDevicesListBinding>inflateInternal(inflater, R.layout.fragment_devices_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDevicesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDevicesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the tree comes back detached for the caller to
    // place.
    return ViewDataBinding.<FragmentDevicesListBinding>inflateInternal(inflater, R.layout.fragment_devices_list, null, false, component);
  }

  /**
   * view must be the root of this layout.
   */
  public static FragmentDevicesListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDevicesListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentDevicesListBinding)bind(component, view, R.layout.fragment_devices_list);
  }
}
