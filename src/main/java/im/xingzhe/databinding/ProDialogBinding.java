/*
 * Gets a binding of the pro_dialog layout that exposes an ImageView, two TextViews and three
 * variables: mDarkMode, an ActionHandler from ProDialog, and mShowGoDetail. The getters here
 * return the stored fields. The setters are abstract, so a concrete subclass decides how each
 * value reaches the views. Overloads without a component use DataBindingUtil's default component
 * and forward to those that pass the pro_dialog layout id to ViewDataBinding.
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
 * Binding of the pro_dialog layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class ProDialogBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivPro;

  @NonNull
  public final android.widget.TextView tvDesc;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Being a primitive, it reads false until a setter stores a value.
   */
  @Bindable
  protected boolean mDarkMode;

  /**
   * Null until a handler is stored.
   */
  @Bindable
  protected im.xingzhe.view.ProDialog.ActionHandler mHandler;

  /**
   * Being a primitive, it reads false until a setter stores a value.
   */
  @Bindable
  protected boolean mShowGoDetail;

  /**
   * Views arrive in the order ivPro, tvDesc, tvTitle and are kept in final fields.
   */
  protected ProDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivPro, android.widget.TextView tvDesc, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPro = ivPro;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  /**
   * getDarkMode reads mDarkMode, so it reflects this call only if the implementation stores the
   * value there.
   */
  public abstract void setDarkMode(boolean darkMode);

  public boolean getDarkMode() {
    return mDarkMode;
  }

  /**
   * getHandler returns mHandler, so the implementation is expected to store the handler in that
   * field.
   */
  public abstract void setHandler(@Nullable im.xingzhe.view.ProDialog.ActionHandler handler);

  @Nullable
  public im.xingzhe.view.ProDialog.ActionHandler getHandler() {
    return mHandler;
  }

  /**
   * getShowGoDetail returns mShowGoDetail, which the implementation is expected to update.
   */
  public abstract void setShowGoDetail(boolean showGoDetail);

  public boolean getShowGoDetail() {
    return mShowGoDetail;
  }

  @NonNull
  public static ProDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates pro_dialog under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<ProDialogBinding>inflateInternal(inflater, R.layout.pro_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ProDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the caller must place the returned root in a hierarchy.
    return ViewDataBinding.<ProDialogBinding>inflateInternal(inflater, R.layout.pro_dialog, null, false, component);
  }

  public static ProDialogBinding bind(@NonNull View view) {
    // Wraps a view already inflated from pro_dialog rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (ProDialogBinding)bind(component, view, R.layout.pro_dialog);
  }
}
