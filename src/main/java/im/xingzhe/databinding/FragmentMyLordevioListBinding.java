/*
 * Gives typed access to five id'd views of the fragment_my_lordevio_list layout: a FrameLayout, a
 * ViewPager with a TabLayout, and two ProgressBars. The inflate overloads create the tree from
 * that layout id, and bind wraps an existing one. Both go through ViewDataBinding, which supplies
 * the concrete subclass and fills the final fields once.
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
 * Binding of the fragment_my_lordevio_list layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentMyLordevioListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout containerLayout;

  @NonNull
  public final androidx.viewpager.widget.ViewPager dorrorixPager;

  @NonNull
  public final com.google.android.material.tabs.TabLayout dorrorixTabs;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  /**
   * Also a ProgressBar, but a separate view from progressBar under a different id.
   */
  @NonNull
  public final android.widget.ProgressBar progressLayout;

  /**
   * The subclass passes the views in slot order 1 to 5.
   */
  protected FragmentMyLordevioListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout containerLayout, androidx.viewpager.widget.ViewPager dorrorixPager, com.google.android.material.tabs.TabLayout dorrorixTabs, android.widget.ProgressBar progressBar, android.widget.ProgressBar progressLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.dorrorixPager = dorrorixPager;
    this.dorrorixTabs = dorrorixTabs;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public static FragmentMyLordevioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component; the three-argument overload forwards here with the default one.
   */
  @NonNull
  @Deprecated
  public static FragmentMyLordevioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyLordevioListBinding>inflateInternal(inflater, R.layout.fragment_my_lordevio_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyLordevioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null root and attachToRoot false to inflateInternal.
   */
  @NonNull
  @Deprecated
  public static FragmentMyLordevioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentMyLordevioListBinding>inflateInternal(inflater, R.layout.fragment_my_lordevio_list, null, false, component);
  }

  public static FragmentMyLordevioListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast is needed because the parent's bind returns a general ViewDataBinding.
   */
  @Deprecated
  public static FragmentMyLordevioListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMyLordevioListBinding)bind(component, view, R.layout.fragment_my_lordevio_list);
  }
}
