/*
 * Typed handle for the activity_import_route_book layout: it keeps references to a root
 * LinearLayout, a SwipeRefreshLayout, a RecyclerView and a link TextView, plus one bindable
 * SGImportLordevioAction. The setter for that action is abstract and left to a subclass, while the
 * getter returns the stored field. The inflate and bind factories all pass
 * activity_import_route_book to ViewDataBinding.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.lordevio.SGImportLordevioAction;

/**
 * Abstract because the action setter, and so any rebinding on a new action, belongs to a subclass.
 */
public abstract class ActivityImportLordeVioBinding extends ViewDataBinding {
  /**
   * The four view fields are final and assigned once by the constructor.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView lordevioList;

  @NonNull
  public final TextView linkText;

  /**
   * Written by the subclass setter and returned unchanged by getActionHandler; null is allowed.
   */
  @Bindable
  protected SGImportLordevioAction mActionHandler;

  /**
   * Parameter names differ from the public fields: llRoot becomes rootLayout, rvLordevioList
   * becomes lordevioList, and txtLink becomes linkText.
   */
  protected ActivityImportLordeVioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llRoot, SwipeRefreshLayout refreshLayout,
      RecyclerView rvLordevioList, TextView txtLink) {
    // ViewDataBinding receives the component, root and field count before the views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = llRoot;
    this.refreshLayout = refreshLayout;
    this.lordevioList = rvLordevioList;
    this.linkText = txtLink;
  }

  public abstract void setActionHandler(@Nullable SGImportLordevioAction actionHandler);

  @Nullable
  public SGImportLordevioAction getActionHandler() {
    return mActionHandler;
  }

  @NonNull
  public static ActivityImportLordeVioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the root stays unattached.
   */
  @NonNull
  public static ActivityImportLordeVioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityImportLordeVioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityImportLordeVioBinding>inflateInternal(inflater, R.layout.activity_import_route_book, null, false, component);
  }

  /**
   * Every inflate overload ends here, always with activity_import_route_book whatever root is
   * given.
   */
  @Deprecated
  @NonNull
  public static ActivityImportLordeVioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityImportLordeVioBinding>inflateInternal(inflater, R.layout.activity_import_route_book, root, attachToRoot, component);
  }

  public static ActivityImportLordeVioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only for a view inflated from activity_import_route_book.
   */
  @Deprecated
  public static ActivityImportLordeVioBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityImportLordeVioBinding)bind(component, view, R.layout.activity_import_route_book);
  }
}
