/*
 * Gives typed access to four views of the fragment_route_book_create_by_me layout: a RecyclerView
 * list, a SwipeRefreshLayout, and two LinearLayouts for the no-result and no-network states. A
 * subclass constructor passes all four in, and they stay fixed as final fields. The inflate
 * overloads use ViewDataBinding.inflateInternal and the bind overloads use the base bind. Both
 * kinds name fragment_route_book_create_by_me as the layout id. Calls without a component go
 * through DataBindingUtil.getDefaultComponent() to the deprecated variants.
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
 * Binding of the fragment_route_book_create_by_me layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentLordeVioCreateByMeBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView lordevioList;

  /**
   * Paired with lordevioList in the same tree; the class holds the reference and leaves refresh
   * behaviour to the caller.
   */
  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  /**
   * Both of these LinearLayouts are present in the tree at all times; which one is visible is up
   * to the caller.
   */
  @NonNull
  public final android.widget.LinearLayout noResultView;

  @NonNull
  public final android.widget.LinearLayout noNetworkView;

  /**
   * The arguments must keep this order, since the subclass passes them from fixed slots 1 to 4 of
   * its bindings array.
   */
  protected FragmentLordeVioCreateByMeBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView lordevioList, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, android.widget.LinearLayout noResultView, android.widget.LinearLayout noNetworkView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lordevioList = lordevioList;
    this.refreshLayout = refreshLayout;
    this.noResultView = noResultView;
    this.noNetworkView = noNetworkView;
  }

  @NonNull
  public static FragmentLordeVioCreateByMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is true the tree is added to root; when false, root only contributes
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLordeVioCreateByMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLordeVioCreateByMeBinding>inflateInternal(inflater, R.layout.fragment_route_book_create_by_me, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLordeVioCreateByMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and does not attach, leaving the caller to insert the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLordeVioCreateByMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Uses the same layout id as every other path in this class, so inflate and bind produce the
    // same view structure.
    return ViewDataBinding.<FragmentLordeVioCreateByMeBinding>inflateInternal(inflater, R.layout.fragment_route_book_create_by_me, null, false, component);
  }

  public static FragmentLordeVioCreateByMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLordeVioCreateByMeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must come from fragment_route_book_create_by_me, because the base bind
    // looks the binding class up by that id before the cast.
    return (FragmentLordeVioCreateByMeBinding)bind(component, view, R.layout.fragment_route_book_create_by_me);
  }
}
