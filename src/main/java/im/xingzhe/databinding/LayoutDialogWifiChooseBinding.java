/*
 * Abstract binding for the Wi-Fi choosing dialog layout. It exposes nine view references fixed at
 * construction: a button, a spinner, two edit texts, a checkbox, a progress bar, a linear layout
 * and two text views. It has no bindable variables. Static inflate and bind factories resolve
 * layout_dialog_wifi_choose, and the overloads without a component argument forward
 * DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class LayoutDialogWifiChooseBinding extends ViewDataBinding {
  /**
   * Typed as a TextView, not a Button.
   */
  @NonNull
  public final TextView btnManualInput;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final CheckBox cbOpenNetwork;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etSsid;

  @NonNull
  public final LinearLayout llWifiScan;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Spinner spSsid;

  @NonNull
  public final TextView tvWifiHelp;

  /**
   * Parameters come in field order. The implementation supplies each one from its mapped slot.
   */
  protected LayoutDialogWifiChooseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnManualInput, Button btnScan, CheckBox cbOpenNetwork,
      EditText etPassword, EditText etSsid, LinearLayout llWifiScan, ProgressBar progress,
      Spinner spSsid, TextView tvWifiHelp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnManualInput = btnManualInput;
    this.btnScan = btnScan;
    this.cbOpenNetwork = cbOpenNetwork;
    this.etPassword = etPassword;
    this.etSsid = etSsid;
    this.llWifiScan = llWifiScan;
    this.progress = progress;
    this.spSsid = spSsid;
    this.tvWifiHelp = tvWifiHelp;
  }

  @NonNull
  public static LayoutDialogWifiChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutDialogWifiChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the result is not attached to a view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDialogWifiChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_dialog_wifi_choose, null, false, component);
  }

  @Deprecated
  @NonNull
  public static LayoutDialogWifiChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the tree is added to root; otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_dialog_wifi_choose, root, attachToRoot, component);
  }

  public static LayoutDialogWifiChooseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDialogWifiChooseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from layout_dialog_wifi_choose.
    return (LayoutDialogWifiChooseBinding)bind(component, view, R.layout.layout_dialog_wifi_choose);
  }
}
