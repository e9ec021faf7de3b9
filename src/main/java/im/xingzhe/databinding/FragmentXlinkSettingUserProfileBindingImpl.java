/*
 * Concrete binding whose mapBindings call fills a 31-slot array. Slot 0 is the root LinearLayout
 * and slots 1 to 30 are the views listed in sViewsWithIds. The private constructor casts those
 * slots in order into the base class constructor, then clears the root's tag, stores this binding
 * on the root and calls invalidateAll. The binding has no variables or observed fields, so
 * setVariable stores nothing and onFieldChange returns false. executeBindings only resets
 * mDirtyFlags, leaving every view as the layout and the app's own code set it.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentXlinkSettingUserProfileBindingImpl extends FragmentXlinkSettingUserProfileBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Each value is the slot mapBindings stores that view in, and it must agree with the cast at
    // the same position in the private constructor. For example, R.id.switchHrAlert maps to 16, so
    // bindings[16] is cast to SwitchCompat and becomes switchHrAlert.
    sViewsWithIds.put(R.id.row_age, 1);
    sViewsWithIds.put(R.id.row_birthday, 2);
    sViewsWithIds.put(R.id.row_ftp, 3);
    sViewsWithIds.put(R.id.row_gender, 4);
    sViewsWithIds.put(R.id.row_height, 5);
    sViewsWithIds.put(R.id.row_hr_alert_switch, 6);
    sViewsWithIds.put(R.id.row_hr_alert_value, 7);
    sViewsWithIds.put(R.id.row_hr_zone, 8);
    sViewsWithIds.put(R.id.row_lthr, 9);
    sViewsWithIds.put(R.id.row_max_hr, 10);
    sViewsWithIds.put(R.id.row_power_zone, 11);
    sViewsWithIds.put(R.id.row_speed_alert_switch, 12);
    sViewsWithIds.put(R.id.row_speed_alert_value, 13);
    sViewsWithIds.put(R.id.row_timezone, 14);
    sViewsWithIds.put(R.id.row_weight, 15);
    // Slots 16 and 17 are the only SwitchCompat entries. Every slot after them, 18 to 30, holds a
    // TextView.
    sViewsWithIds.put(R.id.switchHrAlert, 16);
    sViewsWithIds.put(R.id.switchSpeedAlert, 17);
    sViewsWithIds.put(R.id.tvAgeValue, 18);
    sViewsWithIds.put(R.id.tvBirthdayValue, 19);
    sViewsWithIds.put(R.id.tvFtpValue, 20);
    sViewsWithIds.put(R.id.tvGenderValue, 21);
    sViewsWithIds.put(R.id.tvHeightValue, 22);
    sViewsWithIds.put(R.id.tvHrAlertValue, 23);
    sViewsWithIds.put(R.id.tvHrZoneValue, 24);
    sViewsWithIds.put(R.id.tvLthrValue, 25);
    sViewsWithIds.put(R.id.tvMaxHrValue, 26);
    sViewsWithIds.put(R.id.tvPowerZoneValue, 27);
    sViewsWithIds.put(R.id.tvSpeedAlertValue, 28);
    sViewsWithIds.put(R.id.tvTimezoneValue, 29);
    sViewsWithIds.put(R.id.tvWeightValue, 30);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentXlinkSettingUserProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 31 is the array length: the root in slot 0 plus 30 id views. It must exceed the highest slot
    // in sViewsWithIds, or mapBindings would index past the end.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
  }

  private FragmentXlinkSettingUserProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 1 to 15 are cast to LinearLayout, 16 and 17 to SwitchCompat, and 18 to 30 to TextView.
    // A layout change that gives any id a different widget makes its cast throw ClassCastException
    // during construction.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.LinearLayout) bindings[15]
        , (androidx.appcompat.widget.SwitchCompat) bindings[16]
        , (androidx.appcompat.widget.SwitchCompat) bindings[17]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[21]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[23]
        , (android.widget.TextView) bindings[24]
        , (android.widget.TextView) bindings[25]
        , (android.widget.TextView) bindings[26]
        , (android.widget.TextView) bindings[27]
        , (android.widget.TextView) bindings[28]
        , (android.widget.TextView) bindings[29]
        , (android.widget.TextView) bindings[30]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Removes the marker tag from the root so the view's ordinary tag is free. setRootTag then
    // records this binding on the root, where later bind calls on that view can find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Called only after every field is assigned, so the rebind it requests sees a complete
    // binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets flag 0, the single bit in the flag mapping below, then schedules executeBindings
      // through requestRebind.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Returns true from construction until executeBindings runs, since invalidateAll leaves flag
      // 0 set.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any variable id is reported as handled and the value is ignored, because this binding keeps
    // no variables.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false: with zero observed fields, no field change can require a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only the flags are reset, so a rebind never changes any view's properties.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
