/*
 * Implements the new lordevio list item binding. A dirty-bit mask records which of the three
 * variables changed, and executeBindings pushes only the affected values into the views. The
 * record feeds a thumbnail, a title and a server id label prefixed with "#". The loading flag goes
 * to the import button through a shared adapter and shows or hides the progress bar, and the unit
 * string goes to two unit TextViews. Setters mark their bit under the object lock and request a
 * rebind, and the constructor starts with a full rebind.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.R;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.ui.RadiusImageView;

public class ItemImportNewLordevioListBindingImpl extends ItemImportNewLordevioListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Six views are found by id and placed at slots 8 to 13; slots 0 to 7 are filled from the
    // layout's binding tags, with slot 0 being the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_sport_type, 8);
    sViewsWithIds.put(R.id.img_sport_type, 9);
    sViewsWithIds.put(R.id.ll_segment, 10);
    sViewsWithIds.put(R.id.txt_distance, 11);
    sViewsWithIds.put(R.id.txt_elevation, 12);
    sViewsWithIds.put(R.id.txt_avg_grade, 13);
  }

  /**
   * Each mboundView field is a view without an id that the binding writes to, and its number is
   * its slot in the bindings array.
   */
  @NonNull
  private final RadiusImageView mboundView1;

  @NonNull
  private final TextView mboundView2;

  @NonNull
  private final TextView mboundView3;

  @NonNull
  private final TextView mboundView6;

  @NonNull
  private final TextView mboundView7;

  // bits: 0x1 lordevio, 0x2 isLoading, 0x4 unitTypeString, 0x8 rebind everything
  private long mDirtyFlags = -1L;

  public ItemImportNewLordevioListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Fourteen slots cover indices 0 to 13, the highest being txt_avg_grade at slot 13.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private ItemImportNewLordevioListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[4]
        , (ImageView) bindings[9]
        , (LinearLayout) bindings[0]
        , (LinearLayout) bindings[10]
        , (LinearLayout) bindings[8]
        , (ProgressBar) bindings[5]
        , (TextView) bindings[13]
        , (TextView) bindings[11]
        , (TextView) bindings[12]
        );
    // Tags are cleared only on the views the binding writes to; the id-mapped views at slots 8 to
    // 13 are left as they are.
    this.btnImport.setTag(null);
    this.llRoot.setTag(null);
    this.mboundView1 = (RadiusImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView6 = (TextView) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (TextView) bindings[7];
    this.mboundView7.setTag(null);
    this.progressBar.setTag(null);
    setRootTag(root);
    // invalidateAll sets the mask to 0x8, so the first executeBindings fills every view even
    // before any variable is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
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
      // Each id matches the one its setter passes to notifyPropertyChanged; any other id returns
      // false and leaves the state unchanged.
      if (196 == variableId) {
        setLordevio((LordeVio) variable);
      }
      else if (112 == variableId) {
        setIsLoading((java.lang.Boolean) variable);
      }
      else if (252 == variableId) {
        setUnitTypeString((java.lang.String) variable);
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
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(196);
    super.requestRebind();
  }
  @Override
  public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
    this.mIsLoading = IsLoading;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(112);
    super.requestRebind();
  }
  @Override
  public void setUnitTypeString(@Nullable java.lang.String UnitTypeString) {
    this.mUnitTypeString = UnitTypeString;
    // Setters only mark work; the views change later, when the framework calls executeBindings.
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(252);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero local fields nothing is observed, so this always reports no change.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and clearing the mask together under the lock means a setter that runs after this
    // point sets its bit again and gets its own rebind.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String lordevioGetThumbnailUrl = null;
    java.lang.String stringValueOfLordevioGetServerId = null;
    long lordevioGetServerId = 0;
    LordeVio lordevio = mLordevio;
    java.lang.Boolean isLoading = mIsLoading;
    java.lang.String unitTypeString = mUnitTypeString;
    // The default 0 equals View.VISIBLE, but the value is used only when mask 0xa is set, and in
    // that case it is recomputed first.
    int isLoadingViewVISIBLEViewGONE = 0;
    boolean isLoading1 = false;
    java.lang.String lordevioGetTitle = null;

    // 0x9 means lordevio changed or a full rebind. With a null lordevio, serverId stays 0, so
    // the label reads "#0" and the title and thumbnail are null.
    if ((dirtyFlags & 0x9L) != 0) {



        if (lordevio != null) {
          // read lordevio.serverId
          lordevioGetServerId = lordevio.getServerId();
          // read lordevio.thumbnail_url
          lordevioGetThumbnailUrl = lordevio.getThumbnail_url();
          // read lordevio.title
          lordevioGetTitle = lordevio.getTitle();
        }


        // read ("#") + (lordevio.serverId)
        stringValueOfLordevioGetServerId = ("#") + (lordevioGetServerId);
    }
    // Mask 0xa means isLoading changed or a full rebind. safeUnbox maps null to false, so null or
    // false gives View.GONE and true gives View.VISIBLE. The same unboxed value goes to
    // setBtnVisibleDelay.
    if ((dirtyFlags & 0xaL) != 0) {



      if((dirtyFlags & 0xaL) != 0) {
        if(androidx.databinding.ViewDataBinding.safeUnbox(isLoading)) {
            dirtyFlags |= 0x20L;
        }
        else {
            dirtyFlags |= 0x10L;
        }
      }
        // read androidx.databinding.ViewDataBinding.safeUnbox(isLoading)
        isLoading1 = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
        // read androidx.databinding.ViewDataBinding.safeUnbox(isLoading) ? View.VISIBLE : View.GONE
        isLoadingViewVISIBLEViewGONE = ((isLoading1) ? (View.VISIBLE) : (View.GONE));
    }

    if ((dirtyFlags & 0xaL) != 0) {

      im.xingzhe.databinding.BindingAdapters.setBtnVisibleDelay(this.btnImport, isLoading1);
      this.progressBar.setVisibility(isLoadingViewVISIBLEViewGONE);
    }
    // The same ic_default_thumb drawable fills both drawable arguments of loadImageWithGlide, and
    // a null thumbnail URL is passed through as is. For example, a serverId of 1234 yields the
    // label "#1234".
    if ((dirtyFlags & 0x9L) != 0) {

      im.xingzhe.databinding.BindingAdapters.loadImageWithGlide(this.mboundView1, lordevioGetThumbnailUrl, AppCompatResources.getDrawable(mboundView1.getContext(), R.drawable.ic_default_thumb), AppCompatResources.getDrawable(mboundView1.getContext(), R.drawable.ic_default_thumb));
      TextViewBindingAdapter.setText(this.mboundView2, lordevioGetTitle);
      TextViewBindingAdapter.setText(this.mboundView3, stringValueOfLordevioGetServerId);
    }
    // Mask 0xc means unitTypeString changed or a full rebind. Both unit views get the same string,
    // and a null string is passed through unchanged.
    if ((dirtyFlags & 0xcL) != 0) {

      im.xingzhe.databinding.BindingAdapters.setDistanceUnit(this.mboundView6, unitTypeString);
      im.xingzhe.databinding.BindingAdapters.setElevationUnit(this.mboundView7, unitTypeString);
    }
  }
}
