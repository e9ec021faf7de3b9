/*
 * Drives the G-choose screen from two Boolean variables. setCheckG and setCheckGPlus store the
 * value, set their dirty bit (0x2 and 0x1), notify the property and request a rebind;
 * invalidateAll sets 0x4, meaning everything. executeBindings takes and clears the flags under the
 * lock and unboxes only what changed. It passes each choice to XossGChooseActivity.setCheck for
 * its panel and icon, and enables goOnText when either choice is true.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.XossGChooseActivity;

public class ActivityXossGChooseBindingImpl extends ActivityXossGChooseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only tv_search_status is mapped by id, into slot 6. The other five child slots are
        // filled by mapBindings without an entry here.
        sViewsWithIds.put(R.id.tv_search_status, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.ImageView gIcon;
    @NonNull
    private final android.widget.ImageView gPlusIcon;
    private long mDirtyFlags = -1L;

    public ActivityXossGChooseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityXossGChooseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // The views in slots 0 to 5 get their tags cleared. searchStatusText, found by id, keeps
        // its tag.
        this.gPannel.setTag(null);
        this.gPlusPannel.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.gIcon = (android.widget.ImageView) bindings[2];
        this.gIcon.setTag(null);
        this.gPlusIcon = (android.widget.ImageView) bindings[4];
        this.gPlusIcon.setTag(null);
        this.goOnText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 37 and 36 are the property ids also passed to notifyPropertyChanged in the matching
        // setters. Any other id returns false and changes nothing. The cast throws
        // ClassCastException for a non-Boolean value.
        if (37 == variableId) {
            setCheckGPlus((Boolean) variable);
        }
        else if (36 == variableId) {
            setCheckG((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCheckGPlus(@Nullable Boolean CheckGPlus) {
        this.checkGPlus = CheckGPlus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Override
    public void setCheckG(@Nullable Boolean CheckG) {
        this.checkG = CheckG;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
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
            // Copying and zeroing the flags under the lock means a setter called during this pass
            // marks a new dirty bit for the next rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean checkGPlus = this.checkGPlus;
        java.lang.Boolean checkG = this.checkG;
        boolean goOnEnabled = false;
        boolean checkGPlusUnboxed = false;
        boolean checkGUnboxed = false;

        if ((dirtyFlags & 0x5L) != 0) {
                checkGPlusUnboxed = ViewDataBinding.safeUnbox(checkGPlus);
        }
        // 0x7 covers any change, because goOnText depends on both values. Bits 0x8 and 0x10 record
        // which branch checkG took, within this pass only.
        if ((dirtyFlags & 0x7L) != 0) {
                checkGUnboxed = ViewDataBinding.safeUnbox(checkG);
                if (checkGUnboxed) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
        }
        // with checkG unset, checkGPlus alone decides whether the user may go on
        if ((dirtyFlags & 0x8L) != 0) {
                checkGPlusUnboxed = ViewDataBinding.safeUnbox(checkGPlus);
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // Same as checkG || checkGPlus. Example: after invalidateAll with checkG null and
                // checkGPlus true, the flags are 0x4. checkG unboxes to false, 0x8 is set and
                // checkGPlus unboxes to true, so goOnText is enabled. The G panel and icon then
                // get false and the G+ ones get true.
                goOnEnabled = checkGUnboxed ? true : checkGPlusUnboxed;
        }
        // 0x6 means checkG changed or a full invalidate happened. A change to checkGPlus alone
        // leaves the G panel alone.
        if ((dirtyFlags & 0x6L) != 0) {
            XossGChooseActivity.setCheck(this.gPannel, checkGUnboxed);
            XossGChooseActivity.setCheck(this.gIcon, checkGUnboxed);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            XossGChooseActivity.setCheck(this.gPlusPannel, checkGPlusUnboxed);
            XossGChooseActivity.setCheck(this.gPlusIcon, checkGPlusUnboxed);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.goOnText.setEnabled(goOnEnabled);
        }
    }
}
