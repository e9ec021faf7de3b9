/*
 * Concrete binding for the build item row. It collects the row's views by layout id into an array,
 * hands them to the parent's constructor by position, then runs the usual dirty-flag cycle. The
 * layout binds no expressions, so a rebind only clears the single flag that invalidateAll sets and
 * touches no view.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import im.xingzhe.R;
import im.xingzhe.view.WayPointIndicator;

public class LayoutLordevioBuildItemBindingImpl extends LayoutLordevioBuildItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each child id to its slot in the bindings array. Slot 0 is left for the root, so the
    // ids take 1 through 12 and the array size passed to mapBindings is 13.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_delete, 1);
    sViewsWithIds.put(R.id.ll_container, 2);
    sViewsWithIds.put(R.id.wayPointIndicator, 3);
    sViewsWithIds.put(R.id.ll_content, 4);
    sViewsWithIds.put(R.id.tv_content, 5);
    sViewsWithIds.put(R.id.tv_distance, 6);
    sViewsWithIds.put(R.id.tv_address, 7);
    sViewsWithIds.put(R.id.txt_selecting, 8);
    sViewsWithIds.put(R.id.progress, 9);
    sViewsWithIds.put(R.id.iv_retry, 10);
    sViewsWithIds.put(R.id.iv_edit, 11);
    sViewsWithIds.put(R.id.btn_landing_point, 12);
  }

  public LayoutLordevioBuildItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks the inflated tree once and returns the views in slot order for the private
    // constructor to cast.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private LayoutLordevioBuildItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts go by slot, not by name: bindings[0] is the root and becomes swipeRevealLayout,
    // bindings[1] is tv_delete and becomes tvDelete, and so on per the table above.
    super(bindingComponent, root, 0
        , (Button) bindings[12]
        , (View) bindings[11]
        , (View) bindings[10]
        , (LinearLayout) bindings[2]
        , (LinearLayout) bindings[4]
        , (ProgressBar) bindings[9]
        , (SwipeRevealLayout) bindings[0]
        , (TextView) bindings[7]
        , (TextView) bindings[5]
        , (TextView) bindings[1]
        , (TextView) bindings[6]
        , (TextView) bindings[8]
        , (WayPointIndicator) bindings[3]
        );
    // Clears the tag that mapBindings read to find the root, leaving the tag free for other use.
    this.swipeRevealLayout.setTag(null);
    // Stores this binding on the root, so later bind or getBinding calls on the same view return
    // it instead of building a second one.
    setRootTag(root);
    // Marks the binding dirty and schedules the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs the one full-refresh bit, which replaces the all-ones start
        // value.
        mDirtyFlags = 0x1l;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from construction until executeBindings clears the flag.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only resets the flags. With no expressions to evaluate, all view content comes from code
    // that writes the public fields.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
