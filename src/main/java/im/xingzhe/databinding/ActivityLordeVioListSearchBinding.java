/*
 * Holds typed references to the EditText, image views, two RecyclerViews, ProgressBar and status
 * views of layout activity_route_book_list_search. The static inflate overloads create the tree
 * through ViewDataBinding.inflateInternal, and the bind overloads attach to a tree that is already
 * inflated. The concrete subclass fills every field once in the constructor, and callers read the
 * fields directly afterwards.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public abstract class ActivityLordeVioListSearchBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imageDone;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgDeleteHistory;

  /**
   * Typed only as View, so callers get no ImageView methods on it; the subclass also casts its
   * slot to View.
   */
  @NonNull
  public final View imgDeleteKeyWord;

  @NonNull
  public final LinearLayout llDataContent;

  @NonNull
  public final LinearLayout llHistory;

  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvLordevioSearch;

  @NonNull
  public final RecyclerView rvSearchHistory;

  @NonNull
  public final TextView searchError;

  @NonNull
  public final TextView txtSearch;

  /**
   * Fields are assigned from the parameters in order, and the subclass must cast its slots into
   * the same parameter order.
   */
  protected ActivityLordeVioListSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etSearch, ImageView imageDone, ImageView imgBack,
      ImageView imgDeleteHistory, View imgDeleteKeyWord, LinearLayout llDataContent,
      LinearLayout llHistory, LinearLayout llNoData, ProgressBar progress,
      RecyclerView rvLordevioSearch, RecyclerView rvSearchHistory, TextView searchError,
      TextView txtSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.imageDone = imageDone;
    this.imgBack = imgBack;
    this.imgDeleteHistory = imgDeleteHistory;
    this.imgDeleteKeyWord = imgDeleteKeyWord;
    this.llDataContent = llDataContent;
    this.llHistory = llHistory;
    this.llNoData = llNoData;
    this.progress = progress;
    this.rvLordevioSearch = rvLordevioSearch;
    this.rvSearchHistory = rvSearchHistory;
    this.searchError = searchError;
    this.txtSearch = txtSearch;
  }

  @NonNull
  public static ActivityLordeVioListSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Default component, no parent and not attached, so the root's layout_ attributes are not
    // turned into layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLordeVioListSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent, the root's layout params are built against it; attachToRoot true also adds
    // the tree to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLordeVioListSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads reach this call with layout id activity_route_book_list_search.
    return ViewDataBinding.<ActivityLordeVioListSearchBinding>inflateInternal(inflater, R.layout.activity_route_book_list_search, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLordeVioListSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLordeVioListSearchBinding>inflateInternal(inflater, R.layout.activity_route_book_list_search, null, false, component);
  }

  public static ActivityLordeVioListSearchBinding bind(@NonNull View view) {
    // The view must be the root of an already inflated activity_route_book_list_search tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLordeVioListSearchBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view belongs to this layout.
    return (ActivityLordeVioListSearchBinding)bind(component, view, R.layout.activity_route_book_list_search);
  }
}
