/*
 * Binds a DiscoveryFeedItem.RouteSet to a feed row: the route-set title and a formatted like count
 * go to two TextViews and to a nested title-with-type-flag binding included at index 3.
 * setRouteSet stores the model and ORs dirty bit 0x1, while invalidateAll sets bit 0x2 and also
 * invalidates the nested binding. executeBindings copies and clears the bits under the lock,
 * derives the strings, pushes them to the views and the nested binding, then runs the nested
 * binding's own pass. The dirty flags are shared between setters and the binding pass, which is
 * why each access is synchronized.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ItemDiscoveryFeedRouteSetBindingImpl extends ItemDiscoveryFeedRouteSetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five binding slots: the root at 0, two TextViews at 1 and 2, the included layout at 3
        // and the image at 4; setIncludes(0, …) says the include sits inside the root view and
        // lands in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"item_discovery_feed_title_with_type_flag"},
            new int[] {3},
            new int[] {R.layout.item_discovery_feed_title_with_type_flag});
        // The image has an id but no expression, so this map is the only way mapBindings finds it
        // and puts it in slot 4 for the superclass constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @Nullable
    private final im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding mboundView3;

    public ItemDiscoveryFeedRouteSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the 5-element array that the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemDiscoveryFeedRouteSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            );
        this.mboundView3 = (im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding) bindings[3];
        // Registering the included binding lets the parent reach it for lifecycle owner changes
        // and rebinding.
        setContainedBinding(this.mboundView3);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to locate this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules a first full bind, so the type label shows even before any route set is
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the initial all-ones value; bit 0x2 alone
                // satisfies every mask tested in executeBindings (0x3 and 0x2), so it refreshes
                // all views, with a null routeSet read as null title and count 0.
                mDirtyFlags = 0x2L;
        }
        // The nested binding keeps its own dirty flags, so it has to be invalidated separately.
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
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 193 is the same id setRouteSet reports through notifyPropertyChanged; any other id
        // returns false, telling the caller this binding has no such variable.
        if (193 == variableId) {
            setRouteSet((im.xingzhe.model.json.discovery.DiscoveryFeedItem.RouteSet) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRouteSet(@Nullable im.xingzhe.model.json.discovery.DiscoveryFeedItem.RouteSet RouteSet) {
        this.routeSet = RouteSet;
        synchronized(this) {
            // OR keeps any pending 0x2 bit, so a full refresh that is already scheduled is not
            // lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(193);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the nested binding so its views follow the same lifecycle.
        mboundView3.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding observes no fields, so change callbacks never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-then-clear under the lock: a setter that runs during this pass sets fresh bits
            // that trigger another pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String routeSetViewandroidStringDiscoveryFeedTypeRouteSetTitle = null;
        java.lang.String routeSetTitle = null;
        int routeSetLikeCount = 0;
        im.xingzhe.model.json.discovery.DiscoveryFeedItem.RouteSet routeSet = this.routeSet;
        java.lang.String routeSetTitleViewandroidStringWorkoutLikeCountFmRouteSetLikeCount = null;
        java.lang.String routeSetTitleViewAndroidStringWorkoutLikeCountFmRouteSetLikeCount = null;

        // Mask 0x3 covers a new routeSet or a full refresh; with routeSet null the title stays
        // null and the count stays 0, so the like-count text is formatted with 0.
        if ((dirtyFlags & 0x3L) != 0) {
            if (routeSet != null) {
                // read routeSet.likeCount
                routeSetLikeCount = routeSet.getLikeCount();
                // read routeSet.title
                routeSetTitle = routeSet.getTitle();
            }
            // read (TextView) mboundView2, @string/workout_like_count_fm, routeSet.likeCount
            routeSetTitleViewandroidStringWorkoutLikeCountFmRouteSetLikeCount = this.mboundView2.getResources().getString(R.string.workout_like_count_fm, routeSetLikeCount);
            // read root, @string/workout_like_count_fm, routeSet.likeCount
            routeSetTitleViewAndroidStringWorkoutLikeCountFmRouteSetLikeCount = getRoot().getResources().getString(R.string.workout_like_count_fm, routeSetLikeCount);
        }
        // The type label comes from a fixed string resource, so only a full refresh (bit 0x2)
        // reloads it; assigning a new routeSet does not.
        if ((dirtyFlags & 0x2L) != 0) {

                // read root, @string/discovery_feed_type_route_set_title
                routeSetViewandroidStringDiscoveryFeedTypeRouteSetTitle = getRoot().getResources().getString(R.string.discovery_feed_type_route_set_title);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView3.setType(routeSetViewandroidStringDiscoveryFeedTypeRouteSetTitle);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView3.setTitle(routeSetTitle);
            this.mboundView3.setCommon(routeSetTitleViewAndroidStringWorkoutLikeCountFmRouteSetLikeCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, routeSetTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, routeSetTitleViewandroidStringWorkoutLikeCountFmRouteSetLikeCount);
        }
        // Runs the nested binding's pending work now, in the same pass, after the setters above
        // have marked it dirty.
        executeBindingsOn(mboundView3);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): routeSet
        flag 1 (0x2L): null
    flag mapping end*/
}
