/*
 * Gives typed access to the four id'd views of the fragment_route_book_my_favorite layout: a
 * RecyclerView, two LinearLayouts and a SwipeRefreshLayout. Callers get an instance from an
 * inflate overload, which builds a new tree, or from bind, which wraps a tree already inflated
 * from this layout. Each path ends in a ViewDataBinding helper that takes this layout's id, builds
 * the concrete subclass and hands it the matching views. The fields are final and set once, so a
 * binding stays tied to the one tree it was made for.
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
 * Binding of the fragment_route_book_my_favorite layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentLordeVioMyFavoriteBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView lordevioList;

  @NonNull
  public final android.widget.LinearLayout noNetworkView;

  @NonNull
  public final android.widget.LinearLayout noResultView;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  /**
   * The concrete subclass calls this with views it has already found in the inflated tree.
   * _localFieldCount is the number of observable fields the subclass watches and goes straight to
   * ViewDataBinding.
   */
  protected FragmentLordeVioMyFavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView lordevioList, android.widget.LinearLayout noNetworkView, android.widget.LinearLayout noResultView, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lordevioList = lordevioList;
    this.noNetworkView = noNetworkView;
    this.noResultView = noResultView;
    this.refreshLayout = refreshLayout;
  }

  /**
   * Same as the four-argument form with DataBindingUtil.getDefaultComponent(). attachToRoot
   * follows LayoutInflater: when it is true, the new tree is added to root.
   */
  @NonNull
  public static FragmentLordeVioMyFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLordeVioMyFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLordeVioMyFavoriteBinding>inflateInternal(inflater, R.layout.fragment_route_book_my_favorite, root, attachToRoot, component);
  }

  /**
   * With no parent, the tree is inflated with a null root and attachToRoot false. The returned
   * root is therefore detached and gets no layout params from a parent.
   */
  @NonNull
  public static FragmentLordeVioMyFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLordeVioMyFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentLordeVioMyFavoriteBinding>inflateInternal(inflater, R.layout.fragment_route_book_my_favorite, null, false, component);
  }

  /**
   * Wraps a view that was inflated from fragment_route_book_my_favorite without data binding,
   * using the default component.
   */
  public static FragmentLordeVioMyFavoriteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLordeVioMyFavoriteBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLordeVioMyFavoriteBinding)bind(component, view, R.layout.fragment_route_book_my_favorite);
  }
}
