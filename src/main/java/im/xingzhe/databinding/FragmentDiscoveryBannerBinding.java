/*
 * Gives typed access to the fragment_discovery_banner layout's ViewPager and RadioGroup, which a
 * subclass constructor passes in and this class keeps as final fields. The inflate overloads build
 * a new view tree through ViewDataBinding.inflateInternal. The bind overloads wrap a tree that was
 * already inflated from this layout. Each overload without a component argument supplies
 * DataBindingUtil.getDefaultComponent() and forwards to its deprecated twin, so every path ends in
 * one of two base-class calls.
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
 * Binding of the fragment_discovery_banner layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentDiscoveryBannerBinding extends ViewDataBinding {
  @NonNull
  public final androidx.viewpager.widget.ViewPager bannerPager;

  @NonNull
  public final android.widget.RadioGroup indicatorGroup;

  /**
   * Only a subclass calls this, and it passes views already found in the inflated tree;
   * _localFieldCount goes unchanged to the base class as the number of observable fields it
   * tracks.
   */
  protected FragmentDiscoveryBannerBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.viewpager.widget.ViewPager bannerPager, android.widget.RadioGroup indicatorGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerPager = bannerPager;
    this.indicatorGroup = indicatorGroup;
  }

  @NonNull
  public static FragmentDiscoveryBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: when true the new tree is added to root, and when
    // false root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDiscoveryBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDiscoveryBannerBinding>inflateInternal(inflater, R.layout.fragment_discovery_banner, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDiscoveryBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must place the returned root view
    // in a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDiscoveryBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentDiscoveryBannerBinding>inflateInternal(inflater, R.layout.fragment_discovery_banner, null, false, component);
  }

  public static FragmentDiscoveryBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDiscoveryBannerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view having been inflated from fragment_discovery_banner, because
    // the base bind chooses the binding class by that layout id.
    return (FragmentDiscoveryBannerBinding)bind(component, view, R.layout.fragment_discovery_banner);
  }
}
