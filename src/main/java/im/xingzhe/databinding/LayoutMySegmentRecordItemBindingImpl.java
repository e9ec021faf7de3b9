/*
 * Resolves the record item views and keeps dirty bits in mDirtyFlags that decide which views
 * executeBindings writes. setSegment stores the Data, sets bit 0x2 and requests a rebind.
 * setUnitType only stores its value. On each pass executeBindings reads the segment's start time
 * into the first text view; the unit type plays no part.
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
import im.xingzhe.lordevio.bean.list.segmentrecord.Data;

public class LayoutMySegmentRecordItemBindingImpl extends LayoutMySegmentRecordItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 2 and 3 become the image and content views passed to the base constructor; slots 0 and
    // 1 are the root layout and the start-time text view.
    sViewsWithIds.put(R.id.img_pb, 2);
    sViewsWithIds.put(R.id.txt_content, 3);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView1;

  public LayoutMySegmentRecordItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: the two views with ids above, plus the two bound views at slots 0 and 1.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private LayoutMySegmentRecordItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Sets the flags to 0x4, so the first pass writes the start time.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces any pending bits with the full-refresh bit 0x4, which the mask in executeBindings
      // includes.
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
      // The ids match those used by notifyPropertyChanged. A value of the wrong type throws
      // ClassCastException, and an unknown id returns false.
      if (251 == variableId) {
        setUnitType((String) variable);
      }
      else if (204 == variableId) {
        setSegment((Data) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setSegment(@Nullable Data Segment) {
    this.mSegment = Segment;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(204);
    // Several calls before the scheduled pass runs are merged into one executeBindings run.
    super.requestRebind();
  }
  @Override
  public void setUnitType(@Nullable String UnitType) {
    // Only stores the value: it sets no dirty bit, sends no property notification and requests no
    // rebind. executeBindings never reads it.
    this.mUnitType = UnitType;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The constructor declares no observed fields, so no change is handled here.
    return false;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // A setter that runs during this pass sets its bit again and triggers another pass, so its
      // change is not lost.
      mDirtyFlags = 0;
    }
    im.xingzhe.lordevio.bean.list.segmentrecord.Data segment = mSegment;
    java.lang.String segmentStartTime = null;

    // 0x6 is segment (0x2) or full refresh (0x4). Example: after setSegment the flags are 0x2, so
    // the start time is read and written.
    if ((dirtyFlags & 0x6L) != 0) {



          // A null segment leaves segmentStartTime null, which clears the text view.
          if (segment != null) {
            // read segment.start_time
            segmentStartTime = segment.getStart_time();
          }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, segmentStartTime);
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
