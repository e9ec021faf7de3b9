/*
 * Holds typed references to eighteen views of the layout_lordevio_added_to_nav layout and offers
 * the static calls that inflate or bind it. A subclass finds the views and passes them to the
 * protected constructor, which only stores them; because the fields are final, each stays the same
 * view for the binding's life. The overloads without a component fall back to DataBindingUtil's
 * default component and reach the deprecated ones, which call the data-binding library with this
 * layout's id.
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
 * Binding of the layout_lordevio_added_to_nav layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class LayoutLordevioAddedToNavBinding extends ViewDataBinding {
  /**
   * Each field's declared class must match the class the layout uses for that id, because the
   * subclass casts the found view to it and a mismatch throws ClassCastException during
   * construction.
   */
  @NonNull
  public final android.widget.Button btnGo;

  @NonNull
  public final android.widget.ProgressBar estimateLoading;

  @NonNull
  public final android.widget.ImageView imgLike;

  @NonNull
  public final android.widget.ImageView imgMap;

  @NonNull
  public final android.widget.LinearLayout llDownloadAction;

  @NonNull
  public final android.widget.LinearLayout llForcastError;

  @NonNull
  public final android.widget.LinearLayout llForcastSpeed;

  @NonNull
  public final android.widget.LinearLayout llForcastTime;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  @NonNull
  public final android.widget.FrameLayout routeMapContainer;

  @NonNull
  public final android.widget.TextView txtDistanceTooLong;

  /**
   * A view class from this app's own package, so the layout must use that class at this id for the
   * cast to succeed.
   */
  @NonNull
  public final im.xingzhe.view.AlwaysMarqueeTextView txtDownloadAction;

  @NonNull
  public final android.widget.TextView txtForcastEasyTime;

  @NonNull
  public final android.widget.TextView txtForcastFastTime;

  @NonNull
  public final android.widget.TextView txtLikeCount;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtMaxSpeed;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtMinSpeed;

  @NonNull
  public final android.widget.TextView txtTimeNeedLogin;

  /**
   * Stores the views in the order the subclass passes them; several neighbours share a type (the
   * two forecast-time text views, the two speed text views), so swapped arguments would compile
   * and bind the wrong view.
   */
  protected LayoutLordevioAddedToNavBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnGo, android.widget.ProgressBar estimateLoading, android.widget.ImageView imgLike, android.widget.ImageView imgMap, android.widget.LinearLayout llDownloadAction, android.widget.LinearLayout llForcastError, android.widget.LinearLayout llForcastSpeed, android.widget.LinearLayout llForcastTime, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, android.widget.FrameLayout routeMapContainer, android.widget.TextView txtDistanceTooLong, im.xingzhe.view.AlwaysMarqueeTextView txtDownloadAction, android.widget.TextView txtForcastEasyTime, android.widget.TextView txtForcastFastTime, android.widget.TextView txtLikeCount, androidx.appcompat.widget.AppCompatTextView txtMaxSpeed, androidx.appcompat.widget.AppCompatTextView txtMinSpeed, android.widget.TextView txtTimeNeedLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGo = btnGo;
    this.estimateLoading = estimateLoading;
    this.imgLike = imgLike;
    this.imgMap = imgMap;
    this.llDownloadAction = llDownloadAction;
    this.llForcastError = llForcastError;
    this.llForcastSpeed = llForcastSpeed;
    this.llForcastTime = llForcastTime;
    this.refreshLayout = refreshLayout;
    this.routeMapContainer = routeMapContainer;
    this.txtDistanceTooLong = txtDistanceTooLong;
    this.txtDownloadAction = txtDownloadAction;
    this.txtForcastEasyTime = txtForcastEasyTime;
    this.txtForcastFastTime = txtForcastFastTime;
    this.txtLikeCount = txtLikeCount;
    this.txtMaxSpeed = txtMaxSpeed;
    this.txtMinSpeed = txtMinSpeed;
    this.txtTimeNeedLogin = txtTimeNeedLogin;
  }

  @NonNull
  public static LayoutLordevioAddedToNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes root and attachToRoot through unchanged; with a null root the view is returned
    // unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLordevioAddedToNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLordevioAddedToNavBinding>inflateInternal(inflater, R.layout.layout_lordevio_added_to_nav, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLordevioAddedToNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLordevioAddedToNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller adds the returned root to a
    // container itself.
    return ViewDataBinding.<LayoutLordevioAddedToNavBinding>inflateInternal(inflater, R.layout.layout_lordevio_added_to_nav, null, false, component);
  }

  public static LayoutLordevioAddedToNavBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLordevioAddedToNavBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the library to return this layout's binding for the given view and layout
    // id.
    return (LayoutLordevioAddedToNavBinding)bind(component, view, R.layout.layout_lordevio_added_to_nav);
  }
}
