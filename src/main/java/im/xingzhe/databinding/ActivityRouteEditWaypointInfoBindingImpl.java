/*
 * Concrete binding for the waypoint-edit layout, which has no variables or observable fields. A
 * static table gives each of eleven named views a slot in the array that mapBindings fills, and
 * the private constructor reorders those slots into the superclass parameters. A dirty flag, set
 * on construction and cleared by executeBindings, is the only state the binding keeps.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityRouteEditWaypointInfoBindingImpl extends ActivityRouteEditWaypointInfoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 to 11 are assigned by id; slot 0 is left for the root LinearLayout, which is found
    // without an id.
    sViewsWithIds.put(R.id.ll_start, 1);
    sViewsWithIds.put(R.id.img_start_point, 2);
    sViewsWithIds.put(R.id.txt_start_point, 3);
    sViewsWithIds.put(R.id.ll_visible, 4);
    sViewsWithIds.put(R.id.visibleSwitcher, 5);
    sViewsWithIds.put(R.id.ll_distance, 6);
    sViewsWithIds.put(R.id.wayPointIndicator, 7);
    sViewsWithIds.put(R.id.tv_distance, 8);
    sViewsWithIds.put(R.id.et_name, 9);
    sViewsWithIds.put(R.id.et_desc, 10);
    sViewsWithIds.put(R.id.tv_delete_waypoint, 11);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public ActivityRouteEditWaypointInfoBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Twelve slots: the root at 0 plus the eleven ids, whose highest slot is 11.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ActivityRouteEditWaypointInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed in superclass parameter order, not slot order. For example, R.id.et_desc
    // was put at slot 10, and slot 10 is the first view argument, etDesc, so it ends up in
    // descriptionEdit; likewise slot 9 (et_name) becomes nameEdit.
    super(bindingComponent, root, 0
      , (android.widget.EditText) bindings[10]
      , (android.widget.EditText) bindings[9]
      , (android.widget.ImageView) bindings[2]
      , (android.widget.LinearLayout) bindings[6]
      , (android.widget.LinearLayout) bindings[1]
      , (android.widget.LinearLayout) bindings[4]
      , (android.widget.TextView) bindings[11]
      , (android.widget.TextView) bindings[8]
      , (android.widget.TextView) bindings[3]
      , (androidx.appcompat.widget.SwitchCompat) bindings[5]
      , (im.xingzhe.view.WayPointIndicator) bindings[7]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's tag after the root has been resolved into slot 0.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single dirty bit is enough because there is nothing finer to track.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True whenever the flag is nonzero, including the starting value of -1.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // The layout declares no variables, so the id and value are ignored and true is returned.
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
        // No view is written; resetting the flag is the entire pass.
        mDirtyFlags = 0;
    }
  }
}
