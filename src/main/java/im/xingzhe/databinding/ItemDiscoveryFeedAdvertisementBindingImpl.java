/*
 * Binds an advertisement item: the title goes into an included title-with-type-flag binding,
 * limited to two lines, and the content goes into a TextView. setAdvertisement stores the model,
 * sets dirty bit 0x1 and schedules a rebind. executeBindings snapshots and clears the bits under
 * the lock, copies title and content to the views, then flushes the included binding.
 * invalidateAll sets the full-refresh bit 0x2 and cascades to the included binding, and the
 * constructor calls it so the first pass writes everything.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import im.xingzhe.R;

public class ItemDiscoveryFeedAdvertisementBindingImpl extends ItemDiscoveryFeedAdvertisementBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0–2 are views with expressions, 3 is the title binding included inside the
        // LinearLayout at slot 1, and 4 is the image found by ID.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"item_discovery_feed_title_with_type_flag"},
            new int[] {3},
            new int[] {R.layout.item_discovery_feed_title_with_type_flag});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @Nullable
    private final im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding mboundView3;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemDiscoveryFeedAdvertisementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the 5-slot array that the private constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemDiscoveryFeedAdvertisementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding) bindings[3];
        // Links the child to this binding, so a rebind request from the child goes through this
        // parent.
        setContainedBinding(this.mboundView3);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is assigned rather than OR-ed. Both masks in executeBindings include it, so
                // it alone triggers every write, including the fixed line limit.
                mDirtyFlags = 0x2L;
        }
        mboundView3.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title binding also counts as pending for this item.
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only this one ID is accepted. Any other returns false, and a value of the wrong type
        // fails the cast.
        if (6 == variableId) {
            setAdvertisement((im.xingzhe.model.json.discovery.DiscoveryFeedItem.Advertisement) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdvertisement(@Nullable im.xingzhe.model.json.discovery.DiscoveryFeedItem.Advertisement advertisement) {
        this.mAdvertisement = advertisement;
        synchronized(this) {
            // OR-ing keeps any full-refresh bit already pending; setting the same advertisement
            // again still forces a rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there are no field changes to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copies and clears under the lock, so a setAdvertisement call during this pass marks
            // the next pass instead of being dropped.
            mDirtyFlags = 0;
        }
        java.lang.String advertisementContent = null;
        im.xingzhe.model.json.discovery.DiscoveryFeedItem.Advertisement advertisement = mAdvertisement;
        java.lang.String advertisementTitle = null;

        // 0x3 means the advertisement changed or a full refresh is pending. A null advertisement
        // writes null to both the title and the content.
        if ((dirtyFlags & 0x3L) != 0) {
            if (advertisement != null) {
                // read advertisement.getContent()
                advertisementContent = advertisement.getContent();
                // read advertisement.getTitle()
                advertisementTitle = advertisement.getTitle();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView3.setTitle(advertisementTitle);
            TextViewBindingAdapter.setText(this.mboundView2, advertisementContent);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The line limit is a constant, so it is set only on a full refresh and not on each
            // setAdvertisement.
            this.mboundView3.setMaxLines(2);
        }
        // Flushes the title binding after its inputs are set, so it renders in this same pass.
        executeBindingsOn(mboundView3);
    }
    /* flag mapping
        flag 0 (0x1L): advertisement
        flag 1 (0x2L): null
    flag mapping end*/
}
