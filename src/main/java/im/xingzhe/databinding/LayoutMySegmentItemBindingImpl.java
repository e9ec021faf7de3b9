/*
 * Resolves the item views, records which variables changed as bits in mDirtyFlags, and pushes
 * values to the views in executeBindings. setUnitType and setSegment each store their value, set
 * their bit and request a rebind. executeBindings takes and clears the bits under the lock. It
 * then writes the segment title to the first text view and passes the unit type to
 * BindingAdapters.setDistanceUnit for the second.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.list.segmentmine.Segment;

public class LayoutMySegmentItemBindingImpl extends LayoutMySegmentItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The numbers are slots in the bindings array. Slots 0 to 2 hold the bound views without ids,
    // and slots 3 to 5 hold the views handed to the base constructor.
    sViewsWithIds.put(R.id.txt_distance, 3);
    sViewsWithIds.put(R.id.txt_total_count, 4);
    sViewsWithIds.put(R.id.txt_rank, 5);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView1;
  @NonNull
  private final android.widget.TextView mboundView2;

  public LayoutMySegmentItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the three views with ids listed above, plus the root layout and two text views at
    // slots 0 to 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private LayoutMySegmentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The tag is cleared once the view has been matched into the bindings array.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // Replaces the all-ones initial flags with 0x4, so the first pass writes every bound view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, so any pending bits are replaced by the single full-refresh bit
      // 0x4, which both masks in executeBindings include.
      mDirtyFlags = 0x4L;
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // The ids match those the setters pass to notifyPropertyChanged. A value of the wrong type
      // throws ClassCastException at the cast, and an unknown id returns false with nothing
      // changed.
      if (251 == variableId) {
        setUnitType((String) variable);
      }
      else if (204 == variableId) {
        setSegment((Segment) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setUnitType(@Nullable String UnitType) {
    this.mUnitType = UnitType;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(251);
    // The rebind is scheduled here, not run, so several setter calls made before it runs are
    // merged into one executeBindings pass.
    super.requestRebind();
  }
  @Override
  public void setSegment(@Nullable Segment Segment) {
    this.mSegment = Segment;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(204);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, since the constructor passes a local field count of 0.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then clearing under the lock means a setter running during this pass sets its
      // bit again and causes another pass, so its change is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String unitType = mUnitType;
    im.xingzhe.lordevio.bean.list.segmentmine.Segment segment = mSegment;
    java.lang.String segmentTitle = null;

    // 0x6 is segment (0x2) or full refresh (0x4). Example: after only setUnitType the flags are
    // 0x1, so this block and the title write are skipped and only the unit label under 0x5 is
    // updated.
    if ((dirtyFlags & 0x6L) != 0) {

          // A null segment leaves segmentTitle null, so the title view is cleared.
          if (segment != null) {
            // read segment.title
            segmentTitle = segment.getTitle();
          }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, segmentTitle);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // shows the distance unit label for the current unit type
      BindingAdapters.setDistanceUnit(this.mboundView2, unitType);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): unitType
      flag 1 (0x2L): segment
      flag 2 (0x4L): null
    flag mapping end*/
}
