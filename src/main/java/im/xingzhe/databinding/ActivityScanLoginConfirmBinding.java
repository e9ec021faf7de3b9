/*
 * Declares the binding for the scan-login confirmation layout, exposing twelve views with ids as
 * public final fields. They cover four buttons, two linear layouts, a progress bar and five text
 * views. The layout has no variables, so the class holds these references and supplies factory
 * methods. The inflate overloads without a component forward to the deprecated ones with
 * DataBindingUtil's default component. Those inflate activity_scan_login_confirm, and bind wraps a
 * view already inflated from that layout.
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
 * Binding of the activity_scan_login_confirm layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityScanLoginConfirmBinding extends ViewDataBinding {
  /**
   * Each field is final and assigned once in the constructor, so the references stay fixed for the
   * binding's life.
   */
  @NonNull
  public final android.widget.Button btnCancel;

  @NonNull
  public final android.widget.Button btnConfirm;

  @NonNull
  public final android.widget.Button btnKnown;

  @NonNull
  public final android.widget.Button btnRescan;

  /**
   * Two container layouts are exposed so the caller can show or hide each group of views as a
   * unit.
   */
  @NonNull
  public final android.widget.LinearLayout layoutConfirm;

  @NonNull
  public final android.widget.LinearLayout layoutError;

  /**
   * Exposed for callers to drive directly, as the binding sets no visibility of its own.
   */
  @NonNull
  public final android.widget.ProgressBar progress;

  @NonNull
  public final android.widget.TextView tvErrorContent;

  @NonNull
  public final android.widget.TextView tvErrorTitle;

  @NonNull
  public final android.widget.TextView txtAgreement;

  @NonNull
  public final android.widget.TextView txtLoginTitle;

  @NonNull
  public final android.widget.TextView txtUserName;

  /**
   * Stores the twelve views in the order the subclass passes them; swapping two of the same type
   * would silently bind the wrong views.
   */
  protected ActivityScanLoginConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnCancel, android.widget.Button btnConfirm, android.widget.Button btnKnown, android.widget.Button btnRescan, android.widget.LinearLayout layoutConfirm, android.widget.LinearLayout layoutError, android.widget.ProgressBar progress, android.widget.TextView tvErrorContent, android.widget.TextView tvErrorTitle, android.widget.TextView txtAgreement, android.widget.TextView txtLoginTitle, android.widget.TextView txtUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnKnown = btnKnown;
    this.btnRescan = btnRescan;
    this.layoutConfirm = layoutConfirm;
    this.layoutError = layoutError;
    this.progress = progress;
    this.tvErrorContent = tvErrorContent;
    this.tvErrorTitle = tvErrorTitle;
    this.txtAgreement = txtAgreement;
    this.txtLoginTitle = txtLoginTitle;
    this.txtUserName = txtUserName;
  }

  @NonNull
  public static ActivityScanLoginConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScanLoginConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under the optional parent and returns the binding tied to the new root.
    return ViewDataBinding.<ActivityScanLoginConfirmBinding>inflateInternal(inflater, R.layout.activity_scan_login_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityScanLoginConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: default component, no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScanLoginConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and attachToRoot false, so the root is returned detached.
    return ViewDataBinding.<ActivityScanLoginConfirmBinding>inflateInternal(inflater, R.layout.activity_scan_login_confirm, null, false, component);
  }

  /**
   * For a view already inflated from activity_scan_login_confirm, using the default component.
   */
  public static ActivityScanLoginConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityScanLoginConfirmBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found or made for this view against the scan-login layout id.
    return (ActivityScanLoginConfirmBinding)bind(component, view, R.layout.activity_scan_login_confirm);
  }
}
