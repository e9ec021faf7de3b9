/*
 * Declares the binding for the OTA activity layout, which exposes five views with ids for the
 * activity to drive: an image, a scroll container and three text views. There are no layout
 * variables, so the class only holds these references and offers factory methods. The inflate
 * overloads without a component argument forward to the deprecated ones, passing DataBindingUtil's
 * default component. Those in turn inflate activity_phy_otaactivity, while bind wraps a view that
 * was already inflated from that layout.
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
 * Binding of the activity_phy_otaactivity layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class ActivityPhyOtaactivityBinding extends ViewDataBinding {
  /**
   * Public final fields so callers can set text, images and scroll position on these views
   * directly.
   */
  @NonNull
  public final android.widget.ImageView imgUpdate;

  @NonNull
  public final androidx.core.widget.NestedScrollView scrollerLog;

  @NonNull
  public final android.widget.TextView tvAddress;

  @NonNull
  public final android.widget.TextView tvLog;

  @NonNull
  public final android.widget.TextView tvName;

  /**
   * The five views arrive resolved and cast by the subclass, in this parameter order; this
   * constructor only stores them.
   */
  protected ActivityPhyOtaactivityBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgUpdate, androidx.core.widget.NestedScrollView scrollerLog, android.widget.TextView tvAddress, android.widget.TextView tvLog, android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgUpdate = imgUpdate;
    this.scrollerLog = scrollerLog;
    this.tvAddress = tvAddress;
    this.tvLog = tvLog;
    this.tvName = tvName;
  }

  /**
   * Fills in the default component and forwards to the four-argument overload.
   */
  @NonNull
  public static ActivityPhyOtaactivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhyOtaactivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under the optional parent and returns the binding tied to the new root.
    return ViewDataBinding.<ActivityPhyOtaactivityBinding>inflateInternal(inflater, R.layout.activity_phy_otaactivity, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPhyOtaactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhyOtaactivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated root is returned detached.
    return ViewDataBinding.<ActivityPhyOtaactivityBinding>inflateInternal(inflater, R.layout.activity_phy_otaactivity, null, false, component);
  }

  /**
   * For a view already inflated from activity_phy_otaactivity, using the default component.
   */
  public static ActivityPhyOtaactivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPhyOtaactivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found or made for this view against this layout's id.
    return (ActivityPhyOtaactivityBinding)bind(component, view, R.layout.activity_phy_otaactivity);
  }
}
