/*
 * Gives typed access to the views of the activity_fg_import_route_book layout: a root
 * LinearLayout, a SwipeRefreshLayout, a RecyclerView and a TextView. It also holds one bindable
 * variable, an FGImportNewLordevioAction. Each inflate or bind factory passes this layout's id to
 * ViewDataBinding. The concrete subclass supplies the views to the constructor and implements
 * setActionHandler, and this class only stores and returns the handler.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the activity_fg_import_route_book layout, as the data-binding compiler writes it: the views with an id that
 * the code uses, and the layout's variables.
 */
public abstract class ActivityFgImportLordeVioBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout llRoot;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvLordevioList;

  @NonNull
  public final android.widget.TextView txtLink;

  /**
   * This stays null until setActionHandler runs, and getActionHandler returns it unchanged.
   */
  @Bindable
  protected im.xingzhe.device.fgdevice.lordevio.FGImportNewLordevioAction mActionHandler;

  /**
   * Each view argument goes into a final field, so it stays fixed for the whole life of this
   * binding.
   */
  protected ActivityFgImportLordeVioBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout llRoot, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, androidx.recyclerview.widget.RecyclerView rvLordevioList, android.widget.TextView txtLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llRoot = llRoot;
    this.refreshLayout = refreshLayout;
    this.rvLordevioList = rvLordevioList;
    this.txtLink = txtLink;
  }

  public abstract void setActionHandler(@Nullable im.xingzhe.device.fgdevice.lordevio.FGImportNewLordevioAction actionHandler);

  @Nullable
  public im.xingzhe.device.fgdevice.lordevio.FGImportNewLordevioAction getActionHandler() {
    return mActionHandler;
  }

  @NonNull
  public static ActivityFgImportLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies DataBindingUtil's default component. When attachToRoot is false, root only lends
    // its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFgImportLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFgImportLordeVioBinding>inflateInternal(inflater, R.layout.activity_fg_import_route_book, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFgImportLordeVioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFgImportLordeVioBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityFgImportLordeVioBinding>inflateInternal(inflater, R.layout.activity_fg_import_route_book, null, false, component);
  }

  public static ActivityFgImportLordeVioBinding bind(@NonNull View view) {
    // Builds the binding for a view that was already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFgImportLordeVioBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding class to build, which is why the cast to
    // this type matches.
    return (ActivityFgImportLordeVioBinding)bind(component, view, R.layout.activity_fg_import_route_book);
  }
}
