package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

/**
 * Exposes the views of layout_item_lordevio_search_history by id. The layout declares no
 * variables, so this binding has no setters.
 */
public abstract class LayoutItemLordevioSearchHistoryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final LinearLayout llDeleteHistory;

  @NonNull
  public final TextView txtContent;

  /**
   * Views arrive in field order (imgDelete, llDeleteHistory, txtContent), not in the order of
   * their slots in the layout.
   */
  protected LayoutItemLordevioSearchHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgDelete, LinearLayout llDeleteHistory, TextView txtContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgDelete = imgDelete;
    this.llDeleteHistory = llDeleteHistory;
    this.txtContent = txtContent;
  }

  @NonNull
  public static LayoutItemLordevioSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as parameter, Use this method only with
   * DataBinding annotation processor generated Binding classes.
   */
  @NonNull
  @Deprecated
  public static LayoutItemLordevioSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and the returned view is not
    // attached.
    return ViewDataBinding.<LayoutItemLordevioSearchHistoryBinding>inflateInternal(inflater, R.layout.layout_item_lordevio_search_history, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutItemLordevioSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as parameter, Use this method only with
   * DataBinding annotation processor generated Binding classes.
   */
  @NonNull
  @Deprecated
  public static LayoutItemLordevioSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view gets no layout params from a container.
    return ViewDataBinding.<LayoutItemLordevioSearchHistoryBinding>inflateInternal(inflater, R.layout.layout_item_lordevio_search_history, null, false, component);
  }

  public static LayoutItemLordevioSearchHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as parameter, Use this method only with
   * DataBinding annotation processor generated Binding classes.
   */
  @Deprecated
  public static LayoutItemLordevioSearchHistoryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a layout_item_lordevio_search_history inflation, because the
    // cast assumes the binding found is of this type.
    return (LayoutItemLordevioSearchHistoryBinding)bind(component, view, R.layout.layout_item_lordevio_search_history);
  }
}
