/*
 * Exposes six views of the fragment_xoss_s_g_device_workouts_manager layout as public final
 * fields: two check boxes, a bottom panel, delete and re-sync texts, and a list. The layout
 * declares no bound variables, so the binding only holds the views with their types. Instances
 * come from a static inflate overload, which inflates the layout by id and lets ViewDataBinding
 * return the concrete subclass, or from bind on a view already inflated from this layout.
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
 * Binding of the fragment_xoss_s_g_device_workouts_manager layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentXossSGDeviceWorkoutsManagerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.CheckBox allCheckBox;

  @NonNull
  public final android.widget.LinearLayout bottomPanel;

  @NonNull
  public final android.widget.TextView deleteText;

  @NonNull
  public final android.widget.TextView reSyncText;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.CheckBox syncedCheckBox;

  /**
   * Only stores the views it is given; the subclass locates them in the inflated tree and passes
   * them in this order.
   */
  protected FragmentXossSGDeviceWorkoutsManagerBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.CheckBox allCheckBox, android.widget.LinearLayout bottomPanel, android.widget.TextView deleteText, android.widget.TextView reSyncText, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.CheckBox syncedCheckBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allCheckBox = allCheckBox;
    this.bottomPanel = bottomPanel;
    this.deleteText = deleteText;
    this.reSyncText = reSyncText;
    this.recyclerView = recyclerView;
    this.syncedCheckBox = syncedCheckBox;
  }

  @NonNull
  public static FragmentXossSGDeviceWorkoutsManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with DataBindingUtil's default binding component; the variants that take a
    // component are deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXossSGDeviceWorkoutsManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentXossSGDeviceWorkoutsManagerBinding>inflateInternal(inflater, R.layout.fragment_xoss_s_g_device_workouts_manager, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXossSGDeviceWorkoutsManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXossSGDeviceWorkoutsManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false for attaching, so the returned root stays detached until the
    // caller adds it.
    return ViewDataBinding.<FragmentXossSGDeviceWorkoutsManagerBinding>inflateInternal(inflater, R.layout.fragment_xoss_s_g_device_workouts_manager, null, false, component);
  }

  public static FragmentXossSGDeviceWorkoutsManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXossSGDeviceWorkoutsManagerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from this layout, since the layout id passed here decides which binding
    // class is created.
    return (FragmentXossSGDeviceWorkoutsManagerBinding)bind(component, view, R.layout.fragment_xoss_s_g_device_workouts_manager);
  }
}
