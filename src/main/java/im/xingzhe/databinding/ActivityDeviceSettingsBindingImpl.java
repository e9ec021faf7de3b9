/*
 * Ties the activity_device_settings layout to its binding: the views found by id are handed to the
 * base class, the root is kept, and a dirty flag drives rebinds. The layout has no variables or
 * observables, so a rebind only clears the flag.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityDeviceSettingsBindingImpl extends ActivityDeviceSettingsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array that mapBindings fills; slot 0 is the
    // root, which needs no entry.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cadence_section_layout, 1);
    sViewsWithIds.put(R.id.cadence_wheel_layout, 2);
    sViewsWithIds.put(R.id.cadence_wheel_view, 3);
    sViewsWithIds.put(R.id.heartrate_section_layout, 4);
    sViewsWithIds.put(R.id.power_f_t_p_layout, 5);
    sViewsWithIds.put(R.id.power_f_t_p_view, 6);
    sViewsWithIds.put(R.id.power_h_r_l_t_layout, 7);
    sViewsWithIds.put(R.id.power_h_r_l_t_view, 8);
    sViewsWithIds.put(R.id.power_section_layout, 9);
    sViewsWithIds.put(R.id.rl_sns_setting, 10);
    sViewsWithIds.put(R.id.rl_speed_alert_setting, 11);
    sViewsWithIds.put(R.id.tv_status_connected, 12);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityDeviceSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 slots: the root plus the twelve ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private ActivityDeviceSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the slot numbers and must match the order of the base constructor's
    // parameters; the 0 is the count of observed fields.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.TextView) bindings[12]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the layout tag that mapBindings used to find the root, and setRootTag then links the
    // root view to this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules its first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts with all bits set, so the binding counts as pending until invalidateAll narrows the
   * flags to bit 0.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
