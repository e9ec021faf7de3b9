/*
 * Concrete binding for the title row: each of the four setters stores its value, ORs its own dirty
 * bit (maxLines 0x1, common 0x2, title 0x4, type 0x8), reports its id and requests a rebind, while
 * invalidateAll sets 0x10. executeBindings then recomputes only what the dirty bits touch: type
 * and common set their text and switch between GONE and VISIBLE depending on emptiness, title sets
 * tvTitle's text, and maxLines is raised to at least 1. No includes or id-only views are mapped,
 * so the four views come solely from bound positions 0 to 3.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemDiscoveryFeedTitleWithTypeFlagBindingImpl extends ItemDiscoveryFeedTitleWithTypeFlagBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With nothing included and no id-only views, mapBindings needs only the slot count of 4.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ItemDiscoveryFeedTitleWithTypeFlagBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDiscoveryFeedTitleWithTypeFlagBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the type tag and slot 1 the title; slots 0 and 2 are kept in this class's own
        // fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.discoveryItemTag.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask executeBindings tests (0x11, 0x12, 0x14, 0x18), so it
                // alone refreshes all four views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nothing is included here, so only this binding's own flags count.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id matches the one the corresponding setter passes to notifyPropertyChanged;
        // unknown ids return false.
        if (147 == variableId) {
            setMaxLines((int) variable);
        }
        else if (45 == variableId) {
            setCommon((java.lang.String) variable);
        }
        else if (242 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (248 == variableId) {
            setType((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCommon(@Nullable java.lang.String Common) {
        this.common = Common;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setMaxLines(int MaxLines) {
        this.maxLines = MaxLines;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(147);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(242);
        super.requestRebind();
    }
    @Override
    public void setType(@Nullable java.lang.String Type) {
        this.type = Type;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(248);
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
            dirtyFlags = mDirtyFlags;
            // Copy-then-clear under the lock, so bits set by a setter during the pass schedule
            // another pass rather than being lost.
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so every view updated in this pass sees the same
        // value.
        int maxLines = this.maxLines;
        java.lang.String common = this.common;
        java.lang.String title = this.title;
        java.lang.String type = this.type;
        int maxLinesOrOne = 0;
        int commonVisibility = 0;
        boolean maxLinesPositive = false;
        int typeVisibility = 0;

        // Mask 0x11 means maxLines changed or a full refresh is pending.
        if ((dirtyFlags & 0x11L) != 0) {
            // read maxLines > 0 ? true : false
            maxLinesPositive = ((maxLines) > (0)) ? (true) : (false);
            if((dirtyFlags & 0x11L) != 0) {
                if(maxLinesPositive) {
                        // The branch bits 0x20 to 0x400 go only into the local copy and never into
                        // mDirtyFlags.
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // Mask 0x12 means common changed or a full refresh; TextUtils.isEmpty treats null and ""
        // alike, so either hides the view.
        if ((dirtyFlags & 0x12L) != 0) {
            // read TextUtils.isEmpty(common) ? true : false
            boolean commonEmpty = android.text.TextUtils.isEmpty(common);
            if((dirtyFlags & 0x12L) != 0) {
                if(commonEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            
            // read TextUtils.isEmpty(common) ? GONE : VISIBLE
            commonVisibility = ((commonEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Mask 0x18 means type changed or a full refresh; an empty or null type hides the tag, any
        // other text shows it.
        if ((dirtyFlags & 0x18L) != 0) {
            // read TextUtils.isEmpty(type)
            boolean typeEmpty = android.text.TextUtils.isEmpty(type);
            if((dirtyFlags & 0x18L) != 0) {
                if(typeEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            
            // read TextUtils.isEmpty(type) ? GONE : VISIBLE
            typeVisibility = ((typeEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: maxLines 0 (its value when never set) or -2 gives 1 line, 3 gives 3 lines.
        if ((dirtyFlags & 0x11L) != 0) {
            // read maxLines > 0 ? maxLines : 1
            maxLinesOrOne = ((maxLinesPositive) ? (maxLines) : (1));
        }
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.discoveryItemTag, type);
            this.discoveryItemTag.setVisibility(typeVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, common);
            this.mboundView2.setVisibility(commonVisibility);
        }
        // The title has no derived value, so only bit 0x4 or 0x10 updates it, and its visibility
        // is never changed.
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // Applied to tvTitle in the same pass as its text whenever maxLines or a full refresh
            // is dirty.
            this.tvTitle.setMaxLines(maxLinesOrOne);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): maxLines
        flag 1 (0x2L): common
        flag 2 (0x4L): title
        flag 3 (0x8L): type
        flag 4 (0x10L): null
        flag 5 (0x20L): maxLines > 0 is false
        flag 6 (0x40L): maxLines > 0 is true
        flag 7 (0x80L): TextUtils.isEmpty(type) is true
        flag 8 (0x100L): TextUtils.isEmpty(type) is false
        flag 9 (0x200L): TextUtils.isEmpty(common) is true
        flag 10 (0x400L): TextUtils.isEmpty(common) is false
    flag mapping end*/
}
