/*
 * Exposes the views of the fragment_xlink_storage_overview layout as typed public fields and holds
 * the layout's one bound value, the device name. Callers get an instance from a static inflate
 * overload, which inflates the layout by id and lets ViewDataBinding return the concrete subclass,
 * or from bind on a view already inflated from this layout. The overloads without a component pass
 * DataBindingUtil's default component. The protected constructor only stores the views it is
 * handed, so the subclass must locate them first. The device name is written through the abstract
 * setter so the subclass can mark it dirty and schedule a rebind, while the getter just returns
 * the stored field.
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
 * Binding of the fragment_xlink_storage_overview layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class FragmentXlinkStorageOverviewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout llLordeVio;

  @NonNull
  public final android.widget.LinearLayout llWorkout;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.TextView storageSummaryView;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

  /**
   * Written only by the subclass's setDeviceName and read back by getDeviceName and by the
   * subclass when it copies the name into its text view.
   */
  @Bindable
  protected java.lang.String mDeviceName;

  protected FragmentXlinkStorageOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout llLordeVio, android.widget.LinearLayout llWorkout, android.widget.ProgressBar progressBar, android.widget.TextView storageSummaryView, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llLordeVio = llLordeVio;
    this.llWorkout = llWorkout;
    this.progressBar = progressBar;
    this.storageSummaryView = storageSummaryView;
    this.swipeRefresh = swipeRefresh;
  }

  public abstract void setDeviceName(@Nullable java.lang.String deviceName);

  @Nullable
  public java.lang.String getDeviceName() {
    return mDeviceName;
  }

  @NonNull
  public static FragmentXlinkStorageOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXlinkStorageOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentXlinkStorageOverviewBinding>inflateInternal(inflater, R.layout.fragment_xlink_storage_overview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXlinkStorageOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXlinkStorageOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false for attaching, so the caller must add getRoot() to a view
    // hierarchy itself.
    return ViewDataBinding.<FragmentXlinkStorageOverviewBinding>inflateInternal(inflater, R.layout.fragment_xlink_storage_overview, null, false, component);
  }

  public static FragmentXlinkStorageOverviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXlinkStorageOverviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding that ViewDataBinding.bind returns for this layout id.
    return (FragmentXlinkStorageOverviewBinding)bind(component, view, R.layout.fragment_xlink_storage_overview);
  }
}
