package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.R;

/**
 * Binds one watch-face thumbnail row from four plain variables: isSelected, howCreditsToUnlock,
 * isLocked and title. None of them is observed.
 */
public class ItemWatchfaceListThumbBindingImpl extends ItemWatchfaceListThumbBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // This view has an id but no binding expression, so it is found by id and stored at slot 7
        // of the bindings array.
        sViewsWithIds.put(R.id.iv_watchface_thumb, 7);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final View selectedIndicator;
    @NonNull
    private final FrameLayout lockedSelectedFrame;
    @NonNull
    private final ImageView lockIcon;
    @NonNull
    private final TextView creditsToUnlockText;

    public ItemWatchfaceListThumbBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots 0 to 7: the root, the tagged views, and the id-only view at 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemWatchfaceListThumbBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass constructor's parameter order. The local field
        // count is 0 because no variable is observable.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (ImageView) bindings[7]
            , (TextView) bindings[3]
            );
        // Tags only mark views for lookup during mapping. Clearing them frees the views' tags for
        // other use.
        this.mbLockedDrawable.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectedIndicator = (View) bindings[2];
        this.selectedIndicator.setTag(null);
        this.lockedSelectedFrame = (FrameLayout) bindings[4];
        this.lockedSelectedFrame.setTag(null);
        this.lockIcon = (ImageView) bindings[5];
        this.lockIcon.setTag(null);
        this.creditsToUnlockText = (TextView) bindings[6];
        this.creditsToUnlockText.setTag(null);
        this.mbTitle.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to write every view, not only those whose variables get
        // set later.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 4 (0x10) is part of every mask in executeBindings, so setting it alone
                // refreshes all views.
                mDirtyFlags = 0x10L;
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
        // An unknown id returns false so the caller can tell the variable does not belong to this
        // layout. A null value for either boolean variable throws when it is unboxed.
        if (125 == variableId) {
            setIsSelected((boolean) variable);
        }
        else if (90 == variableId) {
            setHowCreditsToUnlock((java.lang.String) variable);
        }
        else if (113 == variableId) {
            setIsLocked((boolean) variable);
        }
        else if (242 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsSelected(boolean IsSelected) {
        // The field is stored before the flag is raised, so a rebind that sees the flag also sees
        // the new value.
        this.mIsSelected = IsSelected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(125);
        super.requestRebind();
    }
    @Override
    public void setHowCreditsToUnlock(@Nullable java.lang.String HowCreditsToUnlock) {
        this.mHowCreditsToUnlock = HowCreditsToUnlock;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(90);
        super.requestRebind();
    }
    @Override
    public void setIsLocked(boolean IsLocked) {
        this.mIsLocked = IsLocked;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(242);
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
            // The flags are copied and cleared under the lock. A setter that runs during binding
            // sets fresh flags and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isSelected = mIsSelected;
        java.lang.String howCreditsToUnlock = mHowCreditsToUnlock;
        boolean isLocked = mIsLocked;
        java.lang.String title = mTitle;
        int isLockedVisibility = 0;
        boolean selectedAndUnlocked = false;
        boolean selectedAndLocked = false;
        int selectedAndUnlockedVisibility = 0;
        int selectedAndLockedVisibility = 0;

        // Mask 0x15 covers isSelected, isLocked and full rebind, because both overlays depend on
        // both booleans.
        if ((dirtyFlags & 0x15L) != 0) {
            if(isSelected) {
                dirtyFlags |= 0x1100L;
            }
            else {
                dirtyFlags |= 0x880L;
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {
            if (isLocked) {
                dirtyFlags |= 0x40L;
            }
            else {
                dirtyFlags |= 0x20L;
            }
            // The lock image and lock icon follow isLocked alone, whatever the selection.
            isLockedVisibility = isLocked ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x1100L) != 0) {
            if ((dirtyFlags & 0x14L) != 0) {
                if (isLocked) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
            // Bit 0x100 is set only on the selected branch, so selectedAndUnlocked is computed
            // only for a selected thumb.
            if ((dirtyFlags & 0x100L) != 0) {
                selectedAndUnlocked = !isLocked;
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // only a selected thumb shows either the selection or the locked overlay
            selectedAndUnlocked = isSelected ? selectedAndUnlocked : false;
            selectedAndLocked = isSelected ? isLocked : false;
            // The bits set here only record which branch was taken. The local copy is discarded
            // when the method returns.
            if (selectedAndUnlocked) {
                dirtyFlags |= 0x4000L;
            }
            else {
                dirtyFlags |= 0x2000L;
            }
            if (selectedAndLocked) {
                dirtyFlags |= 0x400L;
            }
            else {
                dirtyFlags |= 0x200L;
            }
            // For example, selected and unlocked shows the indicator and hides the frame; selected
            // and locked shows the frame and hides the indicator; unselected hides both.
            selectedAndUnlockedVisibility = selectedAndUnlocked ? View.VISIBLE : View.GONE;
            selectedAndLockedVisibility = selectedAndLocked ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x14L) != 0) {
            this.mbLockedDrawable.setVisibility(isLockedVisibility);
            this.lockIcon.setVisibility(isLockedVisibility);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.selectedIndicator.setVisibility(selectedAndUnlockedVisibility);
            this.lockedSelectedFrame.setVisibility(selectedAndLockedVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.creditsToUnlockText, howCreditsToUnlock);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.mbTitle, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isSelected
        flag 1 (0x2L): howCreditsToUnlock
        flag 2 (0x4L): isLocked
        flag 3 (0x8L): title
        flag 4 (0x10L): null
    flag mapping end*/
}
