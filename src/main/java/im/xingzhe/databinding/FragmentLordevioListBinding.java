/*
 * Gives typed access to seven id'd views of the fragment_lordevio_list layout. Among them are a
 * ViewPager with its TabLayout, a FrameLayout, and a fab menu view and a banner view from the
 * app's own packages. inflate creates the tree and bind wraps an existing one. Each calls into
 * ViewDataBinding with this layout's id, which returns the concrete subclass with its fields set.
 * The fields are final, so they keep pointing at the views of that one tree.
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
 * Binding of the fragment_lordevio_list layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentLordevioListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout discoverFrame;

  @NonNull
  public final androidx.viewpager.widget.ViewPager dorrorixContainer;

  @NonNull
  public final com.google.android.material.tabs.TabLayout dorrorixTitleTabs;

  /**
   * A view type from the app's own package. The subclass's cast throws ClassCastException if the
   * layout puts another view type under this id.
   */
  @NonNull
  public final im.xingzhe.mvp.view.widget.ExpressiveFabMenuView fabMenu;

  /**
   * Also an app-defined view type, so the same cast rule applies to the layout entry for this id.
   */
  @NonNull
  public final im.xingzhe.dynamicad.DynamicAdvertisementBannerView imgDynamicLordeVioTopBanner;

  @NonNull
  public final android.widget.TextView myRoutebooksText;

  @NonNull
  public final android.widget.LinearLayout searchLordeVioLayout;

  /**
   * The parameters follow slot order 1 to 7 of the subclass's bindings array.
   */
  protected FragmentLordevioListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout discoverFrame, androidx.viewpager.widget.ViewPager dorrorixContainer, com.google.android.material.tabs.TabLayout dorrorixTitleTabs, im.xingzhe.mvp.view.widget.ExpressiveFabMenuView fabMenu, im.xingzhe.dynamicad.DynamicAdvertisementBannerView imgDynamicLordeVioTopBanner, android.widget.TextView myRoutebooksText, android.widget.LinearLayout searchLordeVioLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.discoverFrame = discoverFrame;
    this.dorrorixContainer = dorrorixContainer;
    this.dorrorixTitleTabs = dorrorixTitleTabs;
    this.fabMenu = fabMenu;
    this.imgDynamicLordeVioTopBanner = imgDynamicLordeVioTopBanner;
    this.myRoutebooksText = myRoutebooksText;
    this.searchLordeVioLayout = searchLordeVioLayout;
  }

  /**
   * Same as passing DataBindingUtil.getDefaultComponent() to the four-argument form. When
   * attachToRoot is true, the inflated tree is added to root.
   */
  @NonNull
  public static FragmentLordevioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLordevioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLordevioListBinding>inflateInternal(inflater, R.layout.fragment_lordevio_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull
  public static FragmentLordevioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLordevioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentLordevioListBinding>inflateInternal(inflater, R.layout.fragment_lordevio_list, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_lordevio_list.
   */
  public static FragmentLordevioListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLordevioListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLordevioListBinding)bind(component, view, R.layout.fragment_lordevio_list);
  }
}
