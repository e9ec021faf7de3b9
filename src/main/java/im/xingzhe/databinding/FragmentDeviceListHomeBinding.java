/*
 * Declares the binding type for the fragment_device_list_home layout. It holds seven of the
 * layout's views as public final fields, plus one bindable action handler, and offers static
 * factories that either inflate the layout or bind an existing view. The handler setter is
 * abstract, so the implementation can store the value, flag a rebind and report the property
 * change.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import im.xingzhe.R;
import im.xingzhe.devicelist.fragment.DeviceListHomeFragment;
import im.xingzhe.dynamicad.DynamicAdvertisementBannerView;

public abstract class FragmentDeviceListHomeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flFragmentContainer;

  @NonNull
  public final DynamicAdvertisementBannerView imgDynamicDeviceTopBanner;

  @NonNull
  public final LinearLayout llBluetoothNotOpen;

  @NonNull
  public final LinearLayout llTabContainer;

  @NonNull
  public final TabLayout tabHomeTitle;

  @NonNull
  public final TextView txtDeviceTitle;

  @NonNull
  public final ViewPager viewPager;

  @Bindable
  protected DeviceListHomeFragment.HomeActionHandler actionHandler;

  /**
   * The views arrive already resolved from the layout. Because the fields are final, they are set
   * once here and stay the same for the life of the binding.
   */
  protected FragmentDeviceListHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flFragmentContainer, DynamicAdvertisementBannerView imgDynamicDeviceTopBanner,
      LinearLayout llBluetoothNotOpen, LinearLayout llTabContainer, TabLayout tabHomeTitle,
      TextView txtDeviceTitle, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flFragmentContainer = flFragmentContainer;
    this.imgDynamicDeviceTopBanner = imgDynamicDeviceTopBanner;
    this.llBluetoothNotOpen = llBluetoothNotOpen;
    this.llTabContainer = llTabContainer;
    this.tabHomeTitle = tabHomeTitle;
    this.txtDeviceTitle = txtDeviceTitle;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentDeviceListHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDeviceListHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached anywhere and gets no layout
    // parameters from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDeviceListHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceListHomeBinding>inflateInternal(inflater, R.layout.fragment_device_list_home, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentDeviceListHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDeviceListHomeBinding>inflateInternal(inflater, R.layout.fragment_device_list_home, root, attachToRoot, component);
  }

  public static FragmentDeviceListHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeviceListHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from fragment_device_list_home instead of inflating a new one.
    return (FragmentDeviceListHomeBinding)bind(component, view, R.layout.fragment_device_list_home);
  }

  /**
   * The implementation stores the handler and requests a rebind; click handling reads whichever
   * handler is current when the click arrives.
   */
  public abstract void setActionHandler(@Nullable DeviceListHomeFragment.HomeActionHandler actionHandler);

  @Nullable
  public DeviceListHomeFragment.HomeActionHandler getActionHandler() {
    // Returns null when no handler has been set.
    return actionHandler;
  }
}
