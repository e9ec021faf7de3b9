/*
 * Binds one observable DeviceSyncItem onto a sync file row: title, size, status text and colour,
 * and a progress bar's value and visibility. setSyncItem registers the item in local slot 0, so a
 * property change on it arrives in onFieldChange, which maps the changed property id to one dirty
 * bit. executeBindings takes and clears the bits under the lock. It reads and writes only
 * properties whose own bit, the whole-item bit 0x1 or the full-refresh bit 0x80 is set. The
 * constructor's invalidateAll makes the first pass set every view.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ItemDeviceSyncFileBindingImpl extends ItemDeviceSyncFileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only tv_delete is found by ID, in slot 5 of the 6-slot array; it has no binding
        // expression, so it keeps its tag.
        sViewsWithIds.put(R.id.tv_delete, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ProgressBar mboundView4;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x80.
     */
    private long mDirtyFlags = -1L;

    public ItemDeviceSyncFileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemDeviceSyncFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 holds the observed DeviceSyncItem. Slot 5 becomes delete and
        // slot 3 becomes status.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.ProgressBar) bindings[4];
        this.mboundView4.setTag(null);
        this.status.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every mask in executeBindings (0x83, 0x85, 0x89, 0x91, 0xa1,
                // 0xc1), so it alone refreshes every view.
                mDirtyFlags = 0x80L;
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
        // Only id 234 is accepted; any other id returns false and changes nothing.
        boolean variableSet = true;
        // syncItem
        if (234 == variableId) {
            setSyncItem((im.xingzhe.databinding.sprint.DeviceSyncItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSyncItem(@Nullable im.xingzhe.databinding.sprint.DeviceSyncItem SyncItem) {
        // Moves the property listener from any previous item to this one, so changes on the old
        // item are no longer delivered; a null item only drops the registration.
        updateRegistration(0, SyncItem);
        this.syncItem = SyncItem;
        synchronized(this) {
            // 0x1 is part of every mask, so a new item rebinds all views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(234);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other localFieldId returns false.
        switch (localFieldId) {
            case 0 :
                return onSyncItemChanged((im.xingzhe.databinding.sprint.DeviceSyncItem) object, fieldId);
        }
        return false;
    }
    private boolean onSyncItemChanged(im.xingzhe.databinding.sprint.DeviceSyncItem SyncItem, int fieldId) {
        // whole item
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // title
        else if (fieldId == 242) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // size
        else if (fieldId == 217) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // statusText
        else if (fieldId == 229) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // statusTextColor
        else if (fieldId == 230) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // progressInt
        else if (fieldId == 174) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // showProgressBar
        else if (fieldId == 215) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // An unrelated property sets no bit and returns false, so no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and clears it under the lock; a change that arrives after this
            // point sets a new bit and gets another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int syncItemProgressInt = 0;
        java.lang.Integer syncItemStatusTextColor = null;
        java.lang.String syncItemStatusText = null;
        int androidxDatabindingViewDataBindingSafeUnboxSyncItemShowProgressBarViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxSyncItemStatusTextColor = 0;
        boolean syncItemShowProgressBar = false;
        im.xingzhe.databinding.sprint.DeviceSyncItem syncItem = this.syncItem;
        java.lang.String syncItemTitle = null;
        java.lang.String syncItemSize = null;

        // 0xff covers bits 0x1 through 0x80; 0x100 and 0x200 are never stored in mDirtyFlags.
        if ((dirtyFlags & 0xffL) != 0) {


            if ((dirtyFlags & 0x89L) != 0) {
                    if(syncItem != null) {
                        // read syncItem.statusText
                        syncItemStatusText = syncItem.getStatusText();
                    }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                    if(syncItem != null) {
                        // read syncItem.statusTextColor
                        syncItemStatusTextColor = syncItem.getStatusTextColor();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(syncItem.statusTextColor)
                    androidxDatabindingViewDataBindingSafeUnboxSyncItemStatusTextColor = androidx.databinding.ViewDataBinding.safeUnbox(syncItemStatusTextColor);
            }
            if ((dirtyFlags & 0x85L) != 0) {
                    if(syncItem != null) {
                        // read syncItem.size
                        syncItemSize = syncItem.getSize();
                    }
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                    if(syncItem != null) {
                        // read syncItem.showProgressBar
                        syncItemShowProgressBar = syncItem.getShowProgressBar();
                    }
                    // Repeats the outer test; 0x200 or 0x100 is set only on the local copy, and
                    // nothing below reads it.
                    if((dirtyFlags & 0xc1L) != 0) {
                        if(syncItemShowProgressBar) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }


                    // read syncItem.showProgressBar ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxSyncItemShowProgressBarViewVISIBLEViewGONE = ((syncItemShowProgressBar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x83L) != 0) {
                    if(syncItem != null) {
                        // read syncItem.title
                        syncItemTitle = syncItem.getTitle();
                    }
            }
            // With a null item, progress stays 0.
            if ((dirtyFlags & 0xa1L) != 0) {
                    if(syncItem != null) {
                        // read syncItem.progressInt
                        syncItemProgressInt = syncItem.getProgressInt();
                    }
            }
        }
        if ((dirtyFlags & 0x83L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, syncItemTitle);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, syncItemSize);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            // An item with progressInt 37 sets the bar to 37; a null item resets it to 0.
            this.mboundView4.setProgress(syncItemProgressInt);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.mboundView4.setVisibility(androidxDatabindingViewDataBindingSafeUnboxSyncItemShowProgressBarViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            // Text and colour use separate masks, so a colour-only change (0x10) leaves the status
            // text untouched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.status, syncItemStatusText);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            this.status.setTextColor(androidxDatabindingViewDataBindingSafeUnboxSyncItemStatusTextColor);
        }
    }
}
