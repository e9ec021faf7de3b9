/*
 * Fills the horizontal collection route book item. The setters store their input, raise a property
 * change for the variable id and request a rebind. executeBindings then writes the LordeVio's
 * title to one text view and passes the unit type string to the distance and elevation unit
 * adapters on two others. Bits are read and cleared under the binding's own lock, and each group
 * of views is rewritten only when its input bit or the full-refresh bit is set.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.R;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.ui.RadiusImageView;

/**
 * Dirty bits run the other way from the by-me item: 0x1 is unitType, 0x2 lordevio, and 0x4 a full
 * refresh.
 */
public class LayoutLordevioCollectionItemHorizontalBindingImpl extends LayoutLordevioCollectionItemHorizontalBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root and slots 1 to 3 are the id-less text views found by tag. The ids take
    // slots 4 to 10, giving mapBindings an array of 11.
    sViewsWithIds.put(R.id.img_rb, 4);
    sViewsWithIds.put(R.id.ll_sport_type, 5);
    sViewsWithIds.put(R.id.img_sport_type, 6);
    sViewsWithIds.put(R.id.ll_segment, 7);
    sViewsWithIds.put(R.id.txt_distance, 8);
    sViewsWithIds.put(R.id.txt_elevation, 9);
    sViewsWithIds.put(R.id.txt_avg_grade, 10);
  }

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final TextView mboundView1;
  @NonNull
  private final TextView mboundView2;
  @NonNull
  private final TextView mboundView3;

  public LayoutLordevioCollectionItemHorizontalBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private LayoutLordevioCollectionItemHorizontalBindingImpl(
      DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RadiusImageView) bindings[4]
        , (ImageView) bindings[6]
        , (LinearLayout) bindings[7]
        , (LinearLayout) bindings[5]
        , (TextView) bindings[10]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        );
    // The root is kept here instead of in a parent field. Its tag and the text views' tags are
    // cleared once mapBindings has read them.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigned, not ORed. Bit 0x4 is in both masks 0x5 and 0x6, so the first pass sets the
        // title, which is null while no LordeVio is set, and runs both unit adapters.
        mDirtyFlags = 0x4l;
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
    // Checks the unit type id first, the reverse of the by-me item. The order has no effect
    // because the ids differ, and unknown ids return false.
    if (251 == variableId) {
      setUnitType((String) variable);
    }
    else if (196 == variableId) {
      setLordevio((LordeVio) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setLordevio(@Nullable LordeVio Lordevio) {
    this.mLordevio = Lordevio;
    synchronized(this) {
      // Bit 0x2 falls only in mask 0x6, so this setter rewrites only the title view.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(196);
    super.requestRebind();
  }
  @Override
  public void setUnitType(@Nullable String UnitType) {
    this.mUnitType = UnitType;
    synchronized(this) {
      // Bit 0x1 falls only in mask 0x5, so the unit views update and the title stays.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(251);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Reading and clearing under the lock means that bits set by a setter during this pass
        // start a new pass rather than vanishing.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    String unitType = mUnitType;
    String lordevioTitle = null;
    LordeVio lordevio = mLordevio;

    // Example: with only setLordevio called, dirtyFlags is 0x2. Since 0x2 & 0x6 is nonzero, the
    // title is read and written. Since 0x2 & 0x5 is zero, the adapters are skipped. A null
    // lordevio leaves the title null.
    if ((dirtyFlags & 0x6L) != 0) {
                if (lordevio != null) {
                    // read lordevio.title
                    lordevioTitle = lordevio.getTitle();
            }
    }
    if ((dirtyFlags & 0x5L) != 0) {
        BindingAdapters.setDistanceUnit(this.mboundView2, unitType);
        BindingAdapters.setElevationUnit(this.mboundView3, unitType);
    }
    if ((dirtyFlags & 0x6L) != 0) {
        TextViewBindingAdapter.setText(this.mboundView1, lordevioTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): unitType
      flag 1 (0x2L): lordevio
    flag mapping end*/
}
