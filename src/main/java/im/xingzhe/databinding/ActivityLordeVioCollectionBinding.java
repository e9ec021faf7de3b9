/*
 * Binds the views of the activity_route_book_collection layout and holds one bindable variable,
 * mData, which the concrete subclass copies into the views. Ten view references are set once in
 * the constructor. getData reads the variable, and the abstract setData is the public way to
 * replace it. The static inflate and bind overloads all resolve to that one layout id, and the
 * overloads without a component argument pass DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.CircleImageView;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.list.collectiondetail.CollectionLordeVioDetailData;

public abstract class ActivityLordeVioCollectionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgCollection;

  @NonNull
  public final ImageView imgToLikeCollection;

  @NonNull
  public final CircleImageView imgUserAvatar;

  /**
   * Typed as a plain View, so the cast in the subclass accepts whatever view class the layout uses
   * for this id.
   */
  @NonNull
  public final View llNoNetwork;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView txtCollectionName;

  @NonNull
  public final TextView txtLikeCount;

  @NonNull
  public final TextView txtUserName;

  @Bindable
  protected CollectionLordeVioDetailData mData;

  /**
   * Views must be passed in this order, because the subclass fills these parameters by position
   * from its bindings array.
   */
  protected ActivityLordeVioCollectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgCollection, ImageView imgToLikeCollection,
      CircleImageView imgUserAvatar, View llNoNetwork, LinearLayout llRoot,
      RecyclerView recyclerview, SwipeRefreshLayout refreshLayout, TextView txtCollectionName,
      TextView txtLikeCount, TextView txtUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCollection = imgCollection;
    this.imgToLikeCollection = imgToLikeCollection;
    this.imgUserAvatar = imgUserAvatar;
    this.llNoNetwork = llNoNetwork;
    this.llRoot = llRoot;
    this.recyclerview = recyclerview;
    this.refreshLayout = refreshLayout;
    this.txtCollectionName = txtCollectionName;
    this.txtLikeCount = txtLikeCount;
    this.txtUserName = txtUserName;
  }

  @Nullable
  public CollectionLordeVioDetailData getData() {
    // Returns null until setData has been called with a value.
    return mData;
  }

  /**
   * Implementations must store the value and mark the binding dirty. Null is allowed and leads to
   * null strings being bound to the text views.
   */
  public abstract void setData(@Nullable CollectionLordeVioDetailData Data);

  @NonNull
  public static ActivityLordeVioCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and delegates without changing root or attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLordeVioCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_route_book_collection. The component may be null and is passed on to the
    // binding adapters.
    return ViewDataBinding.<ActivityLordeVioCollectionBinding>inflateInternal(inflater, R.layout.activity_route_book_collection, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLordeVioCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the overload that inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLordeVioCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the caller must attach the returned root
    // itself.
    return ViewDataBinding.<ActivityLordeVioCollectionBinding>inflateInternal(inflater, R.layout.activity_route_book_collection, null, false, component);
  }

  public static ActivityLordeVioCollectionBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLordeVioCollectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the general binding from the base bind. The lookup uses the
    // activity_route_book_collection id.
    return (ActivityLordeVioCollectionBinding)bind(component, view, R.layout.activity_route_book_collection);
  }
}
