/*
 * Fills the vertical by-me route book item. The two setters record their input, raise a property
 * change and schedule a rebind. executeBindings later turns the current LordeVio into a
 * "#"-prefixed server id and a title on two untagged text views, and passes the unit type string
 * to the distance and elevation unit adapters on two others. A long of dirty bits, guarded by
 * synchronizing on the binding, records which inputs changed, so each pass rewrites only the views
 * that depend on them. Bit 0x4 forces both groups.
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

public class LayoutLordevioByMeItemVerticalBindingImpl extends LayoutLordevioByMeItemVerticalBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 4 are absent here because they hold the four id-less text views that carry
    // expressions, which mapBindings finds through their layout tags. The ids fill slots 5 to 14,
    // so mapBindings gets a size of 15.
    sViewsWithIds.put(R.id.img_rb, 5);
    sViewsWithIds.put(R.id.ll_sport_type, 6);
    sViewsWithIds.put(R.id.img_sport_type, 7);
    sViewsWithIds.put(R.id.ll_segment, 8);
    sViewsWithIds.put(R.id.txt_distance, 9);
    sViewsWithIds.put(R.id.txt_elevation, 10);
    sViewsWithIds.put(R.id.txt_avg_grade, 11);
    sViewsWithIds.put(R.id.ll_like, 12);
    sViewsWithIds.put(R.id.img_collect, 13);
    sViewsWithIds.put(R.id.txt_collect_num, 14);
  }

  @NonNull
  private final TextView mboundView1;
  @NonNull
  private final TextView mboundView2;
  @NonNull
  private final TextView mboundView3;
  @NonNull
  private final TextView mboundView4;

  public LayoutLordevioByMeItemVerticalBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private LayoutLordevioByMeItemVerticalBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[13]
        , (RadiusImageView) bindings[5]
        , (ImageView) bindings[7]
        , (LinearLayout) bindings[12]
        , (LinearLayout) bindings[0]
        , (LinearLayout) bindings[8]
        , (LinearLayout) bindings[6]
        , (TextView) bindings[11]
        , (TextView) bindings[14]
        , (TextView) bindings[9]
        , (TextView) bindings[10]
        );
    this.rootLayout.setTag(null);
    // The four text views are kept private because only executeBindings writes them. Each tag is
    // cleared after lookup, like the root's.
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The full-refresh bit 0x4 lies in both masks 0x5 and 0x6, so the first pass writes all
        // four views even if neither setter has run. Without a LordeVio, that pass shows "#0" and
        // a null title.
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
    // Routes the generic variable ids to the typed setters, which notify these same ids. Any other
    // id returns false, and a value of the wrong type throws ClassCastException at the cast.
    if (196 == variableId) {
      setLordevio((LordeVio) variable);
    }
    else if (251 == variableId) {
      setUnitType((String) variable);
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
      // Bit 0x1 belongs to lordevio and is tested through mask 0x5.
      mDirtyFlags |= 0x1L;
    }
    // Notifies listeners registered for this property id before requesting the rebind. The views
    // update later, on the rebind pass.
    notifyPropertyChanged(196);
    super.requestRebind();
  }
  @Override
  public void setUnitType(@Nullable String UnitType) {
    this.mUnitType = UnitType;
    synchronized(this) {
      // Bit 0x2 is tested through mask 0x6, so this setter alone leaves the id and title views
      // untouched.
      mDirtyFlags |= 0x2L;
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
        // Takes a snapshot and clears under the lock, so a setter that runs during this pass sets
        // fresh bits and triggers another pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    String lordevioIdNumString = null;
    LordeVio lordevio = mLordevio;
    String unitType = mUnitType;
    String lordevioTitle = null;

    long lordevioServerId = 0;

    // Example: after setLordevio with serverId 42 and a title, dirtyFlags is 0x1. Since 0x1 & 0x5
    // is nonzero, the string becomes "#42" and both text views are set. Since 0x1 & 0x6 is zero,
    // the unit views keep their text.
    if ((dirtyFlags & 0x5L) != 0) {
                if (lordevio != null) {
                    // read lordevio.title
                    lordevioTitle = lordevio.getTitle();
                // read lordevio.serverId
                lordevioServerId = lordevio.getServerId();
            }

                // Built even when lordevio is null. In that case serverId stays 0 and the text is
                // "#0".
                lordevioIdNumString = "#" + lordevioServerId;
    }
    if ((dirtyFlags & 0x6L) != 0) {
        BindingAdapters.setDistanceUnit(this.mboundView3, unitType);
        BindingAdapters.setElevationUnit(this.mboundView4, unitType);
    }
    // Uses the same mask as the read block above, so the two text views are written only in passes
    // where their values were just computed. In other passes the locals are still null and are not
    // applied.
    if ((dirtyFlags & 0x5L) != 0) {
        TextViewBindingAdapter.setText(this.mboundView1, lordevioIdNumString);
        TextViewBindingAdapter.setText(this.mboundView2, lordevioTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): lordevio
      flag 1 (0x2L): unitType
    flag mapping end*/
}
