/*
 * Holds typed references to eleven views of the map destination search screen: a keyword field
 * with its clear and search controls, two content frames, history and location lists, and history
 * and no-data rows. It declares no bindable variables, so screens use it only to reach views after
 * inflate or bind. Any switching between the history, result and no-data parts is done by calling
 * code through these fields.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public abstract class ActivitySportMapDestinationSearchBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgDeleteHistory;

  @NonNull
  public final ImageView imgDeleteKeyWord;

  /**
   * No visibility is bound for these rows; calling code must show or hide them itself.
   */
  @NonNull
  public final LinearLayout llHistory;

  @NonNull
  public final LinearLayout llNoData;

  /**
   * Two separate lists, one for past searches and one for location results, so each needs its own
   * adapter.
   */
  @NonNull
  public final RecyclerView rvSearchHistory;

  @NonNull
  public final RecyclerView rvSearchLocation;

  @NonNull
  public final FrameLayout searchResultContent;

  @NonNull
  public final FrameLayout searchStoredContent;

  @NonNull
  public final TextView tvSearchSupport;

  @NonNull
  public final TextView txtSearch;

  /**
   * Assigns the views in parameter order; a subclass must pass them in this order, which differs
   * from the order of the layout's slots.
   */
  protected ActivitySportMapDestinationSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etSearch, ImageView imgDeleteHistory,
      ImageView imgDeleteKeyWord, LinearLayout llHistory, LinearLayout llNoData,
      RecyclerView rvSearchHistory, RecyclerView rvSearchLocation, FrameLayout searchResultContent,
      FrameLayout searchStoredContent, TextView tvSearchSupport, TextView txtSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.imgDeleteHistory = imgDeleteHistory;
    this.imgDeleteKeyWord = imgDeleteKeyWord;
    this.llHistory = llHistory;
    this.llNoData = llNoData;
    this.rvSearchHistory = rvSearchHistory;
    this.rvSearchLocation = rvSearchLocation;
    this.searchResultContent = searchResultContent;
    this.searchStoredContent = searchStoredContent;
    this.tvSearchSupport = tvSearchSupport;
    this.txtSearch = txtSearch;
  }

  /**
   * Uses the default binding component; with attachToRoot false, root only supplies layout
   * parameters and the view is not added to it.
   */
  @NonNull
  public static ActivitySportMapDestinationSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the root gets no container layout parameters.
   */
  @NonNull
  public static ActivitySportMapDestinationSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySportMapDestinationSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySportMapDestinationSearchBinding>inflateInternal(inflater, R.layout.activity_sport_map_destination_search, null, false, component);
  }

  /**
   * Every inflate overload ends here or in the overload above, both with the same layout resource.
   */
  @Deprecated
  @NonNull
  public static ActivitySportMapDestinationSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySportMapDestinationSearchBinding>inflateInternal(inflater, R.layout.activity_sport_map_destination_search, root, attachToRoot, component);
  }

  /**
   * Wraps an already inflated view of this layout instead of inflating a new one.
   */
  public static ActivitySportMapDestinationSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySportMapDestinationSearchBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySportMapDestinationSearchBinding)bind(component, view, R.layout.activity_sport_map_destination_search);
  }
}
