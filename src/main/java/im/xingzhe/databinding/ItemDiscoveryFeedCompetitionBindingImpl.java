/*
 * Binds a competition item of the discovery feed. setCompetition stores the value, raises dirty
 * bit 0x1 and schedules a rebind. executeBindings then shows or hides the image and pushes the
 * title and a fixed type label into the included title header. That header is a contained child,
 * so its invalidation, lifecycle owner, pending state and binding pass are all driven from here.
 * Dirty bits are read and written only under the instance lock.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import im.xingzhe.R;

public class ItemDiscoveryFeedCompetitionBindingImpl extends ItemDiscoveryFeedCompetitionBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots: 0 is the root LinearLayout, 1 the image, and 2 the binding of the included
        // title header.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"item_discovery_feed_title_with_type_flag"},
            new int[] {2},
            new int[] {im.xingzhe.R.layout.item_discovery_feed_title_with_type_flag});
        // No view is found by id alone, because every slot comes from a tag or an include.
        sViewsWithIds = null;
    }
    // dirty flags: 0x1 competition, 0x2 constant resource bindings
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding mboundView02;

    public ItemDiscoveryFeedCompetitionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemDiscoveryFeedCompetitionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.image.setTag(null);
        this.mboundView02 = (im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding) bindings[2];
        setContainedBinding(this.mboundView02);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // invalidateAll sets 0x2, which lies inside both tested masks (0x3 and 0x2), so the first
        // pass fills everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the constant bit is set, but mask 0x3 contains it, so invalidation also
                // refreshes the competition-driven image and title.
                mDirtyFlags = 0x2L;
        }
        mboundView02.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 46 is the same id that setCompetition notifies. Any other id returns false.
        if (46 == variableId) {
            setCompetition((im.xingzhe.model.json.discovery.DiscoveryFeedItem.Competition) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCompetition(@Nullable im.xingzhe.model.json.discovery.DiscoveryFeedItem.Competition Competition) {
        this.mCompetition = Competition;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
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
            mDirtyFlags = 0;
        }
        // The value is copied once, so the whole pass uses a single competition even if the setter
        // runs again meanwhile.
        im.xingzhe.model.json.discovery.DiscoveryFeedItem.Competition competition = mCompetition;
        int imageAndroidVisibilityVISIBLEImageAndroidVisibilityGONE = 0;
        java.lang.String competitionPicUrl = null;
        java.lang.String competitionTitle = null;
        boolean tvImageAndroidTextIsEmptyB = false;

        // Mask 0x3 is the competition bit or the constant bit.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null competition, title and picUrl stay null. isEmpty(null) is true, so
                // the image is hidden and the header gets a null title.
                if (competition != null) {
                    // read competition.title
                    competitionTitle = competition.getTitle();
                    // read competition.picUrl
                    competitionPicUrl = competition.getPicUrl();
                }

                // read android.text.TextUtils.isEmpty(competition.picUrl)
                tvImageAndroidTextIsEmptyB = android.text.TextUtils.isEmpty(competitionPicUrl);
            if((dirtyFlags & 0x3L) != 0) {
                if(tvImageAndroidTextIsEmptyB) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // the image is hidden when there is no picture
                imageAndroidVisibilityVISIBLEImageAndroidVisibilityGONE = tvImageAndroidTextIsEmptyB ?
                    android.view.View.GONE : android.view.View.VISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: a picUrl of null or "" gives GONE, and any non-empty URL gives VISIBLE.
            // This method sets only the visibility, never the picture itself.
            this.image.setVisibility(imageAndroidVisibilityVISIBLEImageAndroidVisibilityGONE);
            this.mboundView02.setTitle(competitionTitle);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The type label is a fixed resource string tied only to the constant bit, so it is
            // reapplied only after invalidateAll.
            this.mboundView02.setType(getRoot().getResources().getString(R.string.entry_competition));
        }
        // The header's own pass runs last, after its title and type were set above.
        executeBindingsOn(mboundView02);
    }
}
