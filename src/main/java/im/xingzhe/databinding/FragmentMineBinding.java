/*
 * Declares the abstract binding type for the fragment_mine layout, exposing four views as final
 * public fields: the root frame, a refresh layout, a nested scroll view and a dashboard view. It
 * has no bindable variables, so callers use it only to reach those views. Every inflate and bind
 * overload ends in a library call keyed on the fragment_mine layout id, and the overloads without
 * a component pass the default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.mine.MineDashboardView;
import im.xingzhe.mine.MineRefreshLayout;

public abstract class FragmentMineBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final MineDashboardView mineDashboard;

  @NonNull
  public final NestedScrollView mineNestedScroll;

  @NonNull
  public final MineRefreshLayout mineRefresh;

  /**
   * Receives views the subclass has already resolved and keeps each one for the life of the
   * binding.
   */
  protected FragmentMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flRoot, MineDashboardView mineDashboard, NestedScrollView mineNestedScroll,
      MineRefreshLayout mineRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flRoot = flRoot;
    this.mineDashboard = mineDashboard;
    this.mineNestedScroll = mineNestedScroll;
    this.mineRefresh = mineRefresh;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the root to root only when attachToRoot is true; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root is not attached and parent layout params are not
    // applied.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, null, false, component);
  }

  public static FragmentMineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMineBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning the binding class registered for fragment_mine.
    return (FragmentMineBinding)bind(component, view, R.layout.fragment_mine);
  }
}
