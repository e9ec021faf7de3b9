/*
 * Declares the binding for the activity_sprint_map layout. It holds four views found by id and
 * four bindable values: a click listener, two nullable Boolean flags and a memory text. Their
 * abstract setters are implemented in ActivitySprintMapBindingImpl. The static inflate and bind
 * methods pass the layout id to ViewDataBinding, which creates the concrete binding; the overloads
 * without a component use DataBindingUtil's default component.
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

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class ActivitySprintMapBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout ctMapItems;

  @NonNull
  public final LinearLayout ctMapRoot;

  @NonNull
  public final PtrFrameLayout refreshLayout;

  @NonNull
  public final TextView tvShowUsbImportDetail;

  /**
   * Bindable values are written through the abstract setters so the subclass can mark them dirty;
   * the getters only return the stored field.
   */
  @Bindable
  protected View.OnClickListener addMapListener;

  /**
   * Boxed and nullable; the implementation treats null as false.
   */
  @Bindable
  protected Boolean hasMapInDevice;

  @Bindable
  protected String remainingMemory;

  @Bindable
  protected Boolean isInitialized;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks, handed to
   * ViewDataBinding.
   */
  protected ActivitySprintMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout ctMapItems, LinearLayout ctMapRoot, PtrFrameLayout refreshLayout,
      TextView tvShowUsbImportDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctMapItems = ctMapItems;
    this.ctMapRoot = ctMapRoot;
    this.refreshLayout = refreshLayout;
    this.tvShowUsbImportDetail = tvShowUsbImportDetail;
  }

  public abstract void setAddMapListener(@Nullable View.OnClickListener addMapListener);

  @Nullable
  public View.OnClickListener getAddMapListener() {
    return addMapListener;
  }

  public abstract void setHasMapInDevice(@Nullable Boolean hasMapInDevice);

  @Nullable
  public Boolean getHasMapInDevice() {
    return hasMapInDevice;
  }

  public abstract void setRemainingMemory(@Nullable String remainingMemory);

  @Nullable
  public String getRemainingMemory() {
    return remainingMemory;
  }

  public abstract void setIsInitialized(@Nullable Boolean isInitialized);

  @Nullable
  public Boolean getIsInitialized() {
    return isInitialized;
  }

  /**
   * Inflates against root but attaches to it only when attachToRoot is true.
   */
  @NonNull
  public static ActivitySprintMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySprintMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySprintMapBinding>inflateInternal(inflater, R.layout.activity_sprint_map, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static ActivitySprintMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySprintMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySprintMapBinding>inflateInternal(inflater, R.layout.activity_sprint_map, null, false, component);
  }

  /**
   * Binds a view that was already inflated from activity_sprint_map.
   */
  public static ActivitySprintMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySprintMapBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySprintMapBinding)bind(component, view, R.layout.activity_sprint_map);
  }
}
