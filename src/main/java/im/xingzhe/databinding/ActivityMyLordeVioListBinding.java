/*
 * Abstract binding for the activity_my_route_book_list layout. It holds nine search-screen views
 * as public final fields: the search box, the keyword and history delete controls, the history
 * container and list, a root layout, the search container, the toolbar and the cancel text. The
 * protected constructor assigns them once from values the subclass supplies. The static inflate
 * and bind methods pass the default or given component, with this layout id, to ViewDataBinding.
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
 * Binding of the activity_my_route_book_list layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityMyLordeVioListBinding extends ViewDataBinding {
  /**
   * Final and non-null: set once in the constructor and never replaced for the life of the
   * binding.
   */
  @NonNull
  public final android.widget.EditText etSearch;

  @NonNull
  public final android.widget.ImageView imgDeleteHistory;

  /**
   * Typed only as View, so anything beyond View methods needs a cast.
   */
  @NonNull
  public final View imgDeleteKeyWord;

  @NonNull
  public final android.widget.LinearLayout llHistory;

  /**
   * Separate from the binding's root view: the subclass fills it from slot 5, while the root comes
   * from slot 0.
   */
  @NonNull
  public final android.widget.LinearLayout llRoot;

  @NonNull
  public final android.widget.FrameLayout llSearchContainer;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSearchHistory;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView txtCancelSearch;

  /**
   * The parameter order must match the order in which the subclass passes its mapped slots, 1 to
   * 9.
   */
  protected ActivityMyLordeVioListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText etSearch, android.widget.ImageView imgDeleteHistory, View imgDeleteKeyWord, android.widget.LinearLayout llHistory, android.widget.LinearLayout llRoot, android.widget.FrameLayout llSearchContainer, androidx.recyclerview.widget.RecyclerView rvSearchHistory, androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView txtCancelSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.imgDeleteHistory = imgDeleteHistory;
    this.imgDeleteKeyWord = imgDeleteKeyWord;
    this.llHistory = llHistory;
    this.llRoot = llRoot;
    this.llSearchContainer = llSearchContainer;
    this.rvSearchHistory = rvSearchHistory;
    this.toolbar = toolbar;
    this.txtCancelSearch = txtCancelSearch;
  }

  @NonNull
  public static ActivityMyLordeVioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes the default component, so callers need not hold one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyLordeVioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_my_route_book_list, the layout this class is bound to.
    return ViewDataBinding.<ActivityMyLordeVioListBinding>inflateInternal(inflater, R.layout.activity_my_route_book_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyLordeVioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyLordeVioListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the new root is neither attached nor given container layout parameters.
    return ViewDataBinding.<ActivityMyLordeVioListBinding>inflateInternal(inflater, R.layout.activity_my_route_book_list, null, false, component);
  }

  public static ActivityMyLordeVioListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMyLordeVioListBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds against activity_my_route_book_list and casts the result to this type.
    return (ActivityMyLordeVioListBinding)bind(component, view, R.layout.activity_my_route_book_list);
  }
}
