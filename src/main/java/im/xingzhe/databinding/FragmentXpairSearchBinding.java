/*
 * Holds typed references to the views of the fragment_xpair_search layout, so a fragment can reach
 * them without looking each one up. Each static inflate or bind overload ends in
 * ViewDataBinding.inflateInternal or bind with that layout id and casts the result to this type.
 * The constructor only stores the views it is given. No bindable variable is declared, so callers
 * drive the searching, found and failed views directly through these fields.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public abstract class FragmentXpairSearchBinding extends ViewDataBinding {
  /**
   * Every view field is final and non-null, and the constructor sets it once from the views mapped
   * out of the inflated layout.
   */
  @NonNull
  public final ImageView imgDevice;

  @NonNull
  public final ImageView imgSearching;

  @NonNull
  public final FrameLayout llFailed;

  @NonNull
  public final LinearLayoutCompat llFound;

  @NonNull
  public final LinearLayout llFoundMore;

  @NonNull
  public final FrameLayout llFoundOne;

  @NonNull
  public final LinearLayoutCompat llSearchTips;

  @NonNull
  public final LinearLayoutCompat llSearching;

  @NonNull
  public final RecyclerView recyclerViewFoundMore;

  @NonNull
  public final TextView tvFailedDes;

  @NonNull
  public final TextView tvFoundOneTip;

  @NonNull
  public final Button tvPairNow;

  @NonNull
  public final Button tvRetry;

  @NonNull
  public final Button tvTroubleshooting;

  /**
   * _localFieldCount goes to the base class as the number of observable fields the subclass
   * tracks. The view arguments are stored unchanged and must belong to the same inflated
   * fragment_xpair_search tree.
   */
  protected FragmentXpairSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       ImageView imgDevice, ImageView imgSearching, FrameLayout llFailed,
                                       LinearLayoutCompat llFound, LinearLayout llFoundMore,
                                       FrameLayout llFoundOne, LinearLayoutCompat llSearchTips,
                                       LinearLayoutCompat llSearching, RecyclerView recyclerViewFoundMore,
                                       TextView tvFailedDes, TextView tvFoundOneTip, Button tvPairNow,
                                       Button tvRetry, Button tvTroubleshooting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgDevice = imgDevice;
    this.imgSearching = imgSearching;
    this.llFailed = llFailed;
    this.llFound = llFound;
    this.llFoundMore = llFoundMore;
    this.llFoundOne = llFoundOne;
    this.llSearchTips = llSearchTips;
    this.llSearching = llSearching;
    this.recyclerViewFoundMore = recyclerViewFoundMore;
    this.tvFailedDes = tvFailedDes;
    this.tvFoundOneTip = tvFoundOneTip;
    this.tvPairNow = tvPairNow;
    this.tvRetry = tvRetry;
    this.tvTroubleshooting = tvTroubleshooting;
  }

  /**
   * Binds an already inflated view using the default component held by DataBindingUtil. The view
   * must be the root of this layout.
   */
  public static FragmentXpairSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentXpairSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater.inflate, attachToRoot true adds the new tree to root. With false,
    // root only supplies layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXpairSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid because the binding the library creates for R.layout.fragment_xpair_search
    // is a subclass of this type.
    return (FragmentXpairSearchBinding)bind(component, view, R.layout.fragment_xpair_search);
  }

  @Deprecated
  @NonNull
  public static FragmentXpairSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentXpairSearchBinding)inflateInternal(inflater, R.layout.fragment_xpair_search, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXpairSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout parameters from a container until
    // it is added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentXpairSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false here is the same as the three-argument inflate with no parent.
    return (FragmentXpairSearchBinding)inflateInternal(inflater, R.layout.fragment_xpair_search, null, false, component);
  }
}
