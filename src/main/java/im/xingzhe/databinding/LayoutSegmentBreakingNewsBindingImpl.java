/*
 * Concrete binding for the breaking-news layout that copies a segment's avatar, username, title
 * and duration into its views. The constructor finds the views, clears their lookup tags,
 * registers itself on the root and calls invalidateAll. setSegment and invalidateAll each set bits
 * in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock, reads the segment's getters, and pushes the values to the views. The only state shared
 * between these steps is mDirtyFlags, which is guarded by synchronizing on the binding.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.list.segmentbreaking.Data;

public class LayoutSegmentBreakingNewsBindingImpl extends LayoutSegmentBreakingNewsBinding {

    /**
     * No included sub-layouts, so mapBindings has no nested bindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array, for views that are found by id rather than
        // by a binding tag.
        sViewsWithIds = new SparseIntArray();
        // Slot 5 is the defeat text view; slots 0 to 4 are located through their layout tags.
        sViewsWithIds.put(R.id.txt_defeat, 5);
    }
    // views
    @NonNull
    private final TextView userNameText;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView durationText;

    /**
     * Bit 0x1 marks segment as changed and bit 0x2 marks a full invalidate; starting at -1 sets
     * every bit until the constructor narrows it.
     */
    private long mDirtyFlags = -1L;

    public LayoutSegmentBreakingNewsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 through 4 come from tagged views and 5 comes from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutSegmentBreakingNewsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because segment is a plain value and is not observed for field
        // changes.
        super(bindingComponent, root, 0
            , (com.allen.library.CircleImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the layout tags that mapBindings used to find these views, so they hold no stale
        // lookup data.
        this.avatarImage.setTag(null);
        this.rootLayout.setTag(null);
        this.userNameText = (android.widget.TextView) bindings[2];
        this.userNameText.setTag(null);
        this.titleText = (android.widget.TextView) bindings[3];
        this.titleText.setTag(null);
        this.durationText = (android.widget.TextView) bindings[4];
        this.durationText.setTag(null);
        // Stores this binding on the root view so that it can be found again from that view.
        setRootTag(root);
        // Forces the first binding pass, so the views are filled or reset before any segment is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x2 still passes the 0x3 test in executeBindings, so every view is
                // rewritten, including the case where segment is null.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a binding pass is still outstanding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 204 is accepted; any other id returns false and leaves the binding unchanged.
        if (204 == variableId) {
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
            // OR-ing keeps a pending 0x2 invalidate bit instead of replacing it.
            mDirtyFlags |= 0x1L;
        }
        // Tells registered property-change listeners that id 204 changed.
        notifyPropertyChanged(204);
        // Schedules executeBindings instead of updating the views immediately, so several setter
        // calls collapse into one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies the flags and zeroes them under the lock; a setSegment that runs after this point
        // sets fresh bits and gets its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        im.xingzhe.lordevio.bean.list.segmentbreaking.Data segment = mSegment;
        java.lang.String segmentUsername = null;
        java.lang.String segmentTitle = null;
        java.lang.String segmentAvatar = null;
        java.lang.String segmentDuration = null;

        // 0x3 covers both the segment bit and the invalidate bit; for example, a flags value of
        // 0x2 gives 0x2 & 0x3 = 2, which is non-zero, so the values are read.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null segment all four strings stay null, so the texts are cleared and the
                // avatar falls back to the placeholder.
                if (segment != null) {
                    // read segment.username
                    segmentUsername = segment.getUsername();
                    // read segment.title
                    segmentTitle = segment.getTitle();
                    // read segment.duration
                    segmentDuration = segment.getDuration();
                    // read segment.avatar
                    segmentAvatar = segment.getAvatar();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The default icon is passed twice, once in each drawable slot, so the same image
            // appears however the avatar load ends.
            BindingAdapters.loadImageWithGlide(this.avatarImage, segmentAvatar, AppCompatResources.getDrawable(avatarImage.getContext(), R.drawable.xingzhe_default_icon), AppCompatResources.getDrawable(avatarImage.getContext(), R.drawable.xingzhe_default_icon));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameText, segmentUsername);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, segmentTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, segmentDuration);
        }
    }
    /* flag mapping
        flag 0 (0x1L): segment
        flag 1 (0x2L): null
    flag mapping end*/
}
