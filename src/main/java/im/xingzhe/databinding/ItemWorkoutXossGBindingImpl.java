/*
 * Drives the workout sync list row from one observable DeviceSyncItem. setSyncItem subscribes to
 * the item and marks it dirty, onChangeSyncItem maps each changed property id to its own dirty
 * bit, and executeBindings reads only the getters whose bits are set and writes the matching
 * views. The bits live in mDirtyFlags, shared under the instance lock by the setter, the change
 * callback and executeBindings. The item's numeric status decides whether the status icon is shown
 * and animated and whether an arrow sits beside the status text, while the other properties map
 * one to one onto texts, text colour and the progress bar.
 */
package im.xingzhe.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.R;
import im.xingzhe.adapter.XossGWorkoutAdapter;
import im.xingzhe.databinding.sprint.DeviceSyncItem;

public class ItemWorkoutXossGBindingImpl extends ItemWorkoutXossGBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No id table: all six views (slots 0 to 5) are placed by mapBindings without id entries.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public ItemWorkoutXossGBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemWorkoutXossGBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, is reserved; setSyncItem fills it with the item.
        super(bindingComponent, root, 1
            , (ImageView) bindings[3]
            , (ProgressBar) bindings[5]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusImage.setTag(null);
        this.syncProgress.setTag(null);
        this.dateText.setTag(null);
        this.distanceText.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        // The full-rebind bit makes the first pass write every view, even with no item set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is the full-rebind bit and every mask tested in executeBindings contains
                // it, so all views are written, with default values when no item is set.
                mDirtyFlags = 0x200L;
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
        // Only id 234 is handled; a value that is not a DeviceSyncItem throws at the cast, while
        // null clears the item.
        boolean variableSet = true;
        if (234 == variableId) {
            setSyncItem((DeviceSyncItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSyncItem(@Nullable DeviceSyncItem SyncItem) {
        // Moves the slot-0 subscription from the previous item to this one, so property changes on
        // the new item reach onFieldChange and the old item no longer triggers rebinds; null just
        // drops it.
        updateRegistration(0, SyncItem);
        this.mSyncItem = SyncItem;
        synchronized(this) {
            // Bit 0x1 is in every mask of executeBindings, so replacing the item refreshes all
            // views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(234);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot; any other slot returns false and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeSyncItem((DeviceSyncItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSyncItem(DeviceSyncItem SyncItem, int fieldId) {
        // Field id 0 means any property may have changed; it sets the item bit 0x1, which every
        // mask shares, so the whole row is rebound.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 242) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 217) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 228) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 227) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 229) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 230) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 215) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 174) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // An unknown property id returns false, which tells the base class that no rebind is
        // needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock first, so changes arriving during binding set
        // new bits and schedule another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int statusImageValue = 0;
        java.lang.String sizeValue = null;
        Drawable statusDrawable = null;
        boolean showProgressBarValue = false;
        java.lang.String titleValue = null;
        java.lang.Integer statusTextColorValue = null;
        boolean syncItemStatus4 = false;
        boolean syncItemStatus1 = false;
        int progressBarVisibility = 0;
        int syncItemStatusValue = 0;
        int progressIntValue = 0;
        int statusTextColorSafeUnboxStatusTextColor = 0;
        DeviceSyncItem syncItem = mSyncItem;
        java.lang.String statusTextValue = null;
        boolean syncItemStatus1Or4 = false;
        boolean showStatusImage = false;
        int statusImageVisibility = 0;

        // 0x3ff covers the item bit, the eight property bits and the full-rebind bit; with a null
        // item every getter is skipped and the defaults stay: null texts, 0 numbers, false flags.
        if ((dirtyFlags & 0x3ffL) != 0) {


            if ((dirtyFlags & 0x221L) != 0) {

                    if (syncItem != null) {
                        // read syncItem.statusText
                        statusTextValue = syncItem.getStatusText();
                    }
            }
            if ((dirtyFlags & 0x205L) != 0) {

                    if (syncItem != null) {
                        // read syncItem.size
                        sizeValue = syncItem.getSize();
                    }
            }
            if ((dirtyFlags & 0x281L) != 0) {

                    if (syncItem != null) {
                        // read syncItem.showProgressBar
                        showProgressBarValue = syncItem.getShowProgressBar();
                    }
                if((dirtyFlags & 0x281L) != 0) {
                    if(showProgressBarValue) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read showProgressBarValue ? View.VISIBLE : View.INVISIBLE
                    progressBarVisibility = ((showProgressBarValue) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            if ((dirtyFlags & 0x203L) != 0) {

                    if (syncItem != null) {
                        // read syncItem.title
                        titleValue = syncItem.getTitle();
                    }
            }
            if ((dirtyFlags & 0x209L) != 0) {

                    if (syncItem != null) {
                        // read syncItem.statusImage
                        statusImageValue = syncItem.getStatusImage();
                    }
            }
            if ((dirtyFlags & 0x241L) != 0) {

                    if (syncItem != null) {
                        // read syncItem.statusTextColor
                        statusTextColorValue = syncItem.getStatusTextColor();
                    }


                    // read safeUnbox(syncItem.statusTextColor)
                    statusTextColorSafeUnboxStatusTextColor = ViewDataBinding.safeUnbox(statusTextColorValue);
            }
            if ((dirtyFlags & 0x301L) != 0) {

                    if (syncItem != null) {
                        // read syncItem.progressInt
                        progressIntValue = syncItem.getProgressInt();
                    }
            }
            if ((dirtyFlags & 0x211L) != 0) {

                    if (syncItem != null) {
                        // read syncItem.status
                        syncItemStatusValue = syncItem.getStatus();
                    }


                    // read syncItem.status == 4
                    syncItemStatus4 = (syncItemStatusValue) == (4);
                    // read syncItem.status == 1
                    syncItemStatus1 = (syncItemStatusValue) == (1);
                if((dirtyFlags & 0x211L) != 0) {
                    if(syncItemStatus1) {
                            dirtyFlags |= 0x88000L;
                    }
                    else {
                            dirtyFlags |= 0x44000L;
                    }
                }

                    // read syncItem.status == 1 ? @drawable/arrow : @drawable/shape_transparent
                    statusDrawable = AppCompatResources.getDrawable(this.statusText.getContext(), syncItemStatus1 ? R.drawable.arrow : R.drawable.shape_transparent);
            }
        }

        if ((dirtyFlags & 0x211L) != 0) {
            // Bits 0x10000 and 0x20000 record this outcome for the pass; only 0x10000 is read
            // back, to decide whether to test for status 3.
            syncItemStatus1Or4 = syncItemStatus1 ? true : syncItemStatus4;
            if ((dirtyFlags & 0x211L) != 0) {
                if (syncItemStatus1Or4) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
        }
        // status 3 is only checked when the status is neither 1 nor 4
        if ((dirtyFlags & 0x10000L) != 0) {
            showStatusImage = syncItemStatusValue == 3;
        }
        // Example: status 4 makes status1Or4 true, skips the status-3 test and sets
        // showStatusImage; status 2 matches none, the status-3 test gives false, and the icon
        // becomes INVISIBLE.
        if ((dirtyFlags & 0x211L) != 0) {
            if (syncItemStatus1Or4) {
                showStatusImage = true;
            }
            if ((dirtyFlags & 0x211L) != 0) {
                if (showStatusImage) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            statusImageVisibility = showStatusImage ? View.VISIBLE : View.INVISIBLE;
        }

        if ((dirtyFlags & 0x209L) != 0) {

            // The resource goes through XossGWorkoutAdapter whenever the item or its statusImage
            // changes, whether or not the icon is visible.
            XossGWorkoutAdapter.setImageResource(this.statusImage, statusImageValue);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            this.statusImage.setVisibility(statusImageVisibility);
            // Only status 4 passes true; every other status passes false.
            XossGWorkoutAdapter.setIsAnim(this.statusImage, syncItemStatus4);
            TextViewBindingAdapter.setDrawableRight(this.statusText, statusDrawable);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            this.syncProgress.setVisibility((progressBarVisibility));
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // Progress is written separately from visibility, only on progressInt or item changes,
            // so a hidden bar keeps its last value.
            this.syncProgress.setProgress((progressIntValue));
        }
        if ((dirtyFlags & 0x203L) != 0) {

            // The item's title goes to dateText, and at the next step its size goes to
            // distanceText.
            TextViewBindingAdapter.setText(this.dateText, titleValue);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            TextViewBindingAdapter.setText(this.distanceText, sizeValue);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            TextViewBindingAdapter.setText(this.statusText, statusTextValue);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            this.statusText.setTextColor((statusTextColorSafeUnboxStatusTextColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): syncItem
        flag 1 (0x2L): syncItem.title
        flag 2 (0x4L): syncItem.size
        flag 3 (0x8L): syncItem.statusImage
        flag 4 (0x10L): syncItem.status
        flag 5 (0x20L): syncItem.statusText
        flag 6 (0x40L): syncItem.statusTextColor
        flag 7 (0x80L): syncItem.showProgressBar
        flag 8 (0x100L): syncItem.progressInt
        flag 9 (0x200L): null
    flag mapping end*/
}
