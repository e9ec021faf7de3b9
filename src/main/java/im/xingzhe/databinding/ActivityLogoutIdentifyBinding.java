/*
 * Gives typed access to four views of the activity_logout_identify layout: a plain View, a
 * PinEntryEditText and two TextViews. It declares no bindable variables. Callers get an instance
 * through the inflate or bind factories, which pass this layout's id to ViewDataBinding. The
 * concrete subclass locates the views and passes them to the constructor.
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
 * Binding of the activity_logout_identify layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityLogoutIdentifyBinding extends ViewDataBinding {
  /**
   * This field is typed as a plain View, so calling anything specific to a subclass of View needs
   * a cast.
   */
  @NonNull
  public final android.view.View confirmButtonLogout;

  /**
   * Typed as PinEntryEditText, so the pin library's methods can be called without a cast.
   */
  @NonNull
  public final com.alimuzaffar.lib.pin.PinEntryEditText pinEntry;

  @NonNull
  public final android.widget.TextView txtPhoneNumLogout;

  @NonNull
  public final android.widget.TextView txtSendLogout;

  /**
   * Each view is stored in a final field and stays fixed for this binding's lifetime.
   */
  protected ActivityLogoutIdentifyBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View confirmButtonLogout, com.alimuzaffar.lib.pin.PinEntryEditText pinEntry, android.widget.TextView txtPhoneNumLogout, android.widget.TextView txtSendLogout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButtonLogout = confirmButtonLogout;
    this.pinEntry = pinEntry;
    this.txtPhoneNumLogout = txtPhoneNumLogout;
    this.txtSendLogout = txtSendLogout;
  }

  @NonNull
  public static ActivityLogoutIdentifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies DataBindingUtil's default component. When attachToRoot is false, root only lends
    // its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLogoutIdentifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLogoutIdentifyBinding>inflateInternal(inflater, R.layout.activity_logout_identify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLogoutIdentifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller places the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLogoutIdentifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityLogoutIdentifyBinding>inflateInternal(inflater, R.layout.activity_logout_identify, null, false, component);
  }

  public static ActivityLogoutIdentifyBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLogoutIdentifyBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to build, which is why the cast to this
    // type matches.
    return (ActivityLogoutIdentifyBinding)bind(component, view, R.layout.activity_logout_identify);
  }
}
