/*
 * Binds one discovery-feed activity card: a user header (included binding in slot 4), an
 * address-and-distance line, a participant-count line and a user-info block (included binding in
 * slot 5). The three setters store the handler, user or activity, set a dirty bit and request a
 * rebind. executeBindings later snapshots and clears those bits under the object's lock,
 * recomputes only the text that depends on changed inputs, writes it to the views and then flushes
 * both included bindings. invalidateAll marks everything dirty and cascades to the two included
 * bindings, and the constructor calls it so the first pass fills every view.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import im.xingzhe.R;

public class ItemDiscoveryFeedActivityBindingImpl extends ItemDiscoveryFeedActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 10 matches the slot count passed to mapBindings: slots 0–5 hold bound views and
        // included bindings, and slots 6–9 hold views found by ID that go to the parent
        // constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // The root layout at slot 0 includes the user header, and mapBindings puts that header's
        // binding object into slot 4.
        sIncludes.setIncludes(0, 
            new String[] {"item_discovery_feed_user"},
            new int[] {4},
            new int[] {R.layout.item_discovery_feed_user});
        // The RelativeLayout at slot 3 includes the user-info block, whose binding ends up in slot
        // 5.
        sIncludes.setIncludes(3, 
            new String[] {"item_discovery_feed_user_info"},
            new int[] {5},
            new int[] {R.layout.item_discovery_feed_user_info});
        // These views have an ID but no binding expression; each number is the slot the private
        // constructor reads from the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image, 6);
        sViewsWithIds.put(R.id.fl_item_discovery_feed_title_with_type_flag, 7);
        sViewsWithIds.put(R.id.tv_title, 8);
        sViewsWithIds.put(R.id.iv_leader, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.RelativeLayout mboundView3;
    /**
     * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all call this and
     * the next binding directly, so they rely on slots 4 and 5 being filled.
     */
    @Nullable
    private final im.xingzhe.databinding.ItemDiscoveryFeedUserBinding mboundView4;
    @Nullable
    private final im.xingzhe.databinding.ItemDiscoveryFeedUserInfoBinding mboundView5;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemDiscoveryFeedActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the 10-slot array, which the
        // private constructor then unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemDiscoveryFeedActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which matches onFieldChange returning
        // false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout used to mark this view for binding.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (im.xingzhe.databinding.ItemDiscoveryFeedUserBinding) bindings[4];
        // Links the child to this binding, so a rebind request from the child is routed through
        // this parent.
        setContainedBinding(this.mboundView4);
        this.mboundView5 = (im.xingzhe.databinding.ItemDiscoveryFeedUserInfoBinding) bindings[5];
        setContainedBinding(this.mboundView5);
        setRootTag(root);
        // Starts with every input dirty, so the first executeBindings fills every view, including
        // the fixed subtitle.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit and is assigned, not OR-ed. Every mask in
                // executeBindings (0xc, 0x9, 0xa, 0x8) includes it, so this bit alone makes every
                // section run.
                mDirtyFlags = 0x8L;
        }
        mboundView4.invalidateAll();
        mboundView5.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if this binding or either included binding still has dirty bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        if (mboundView5.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each ID maps to one setter. An unknown ID returns false, which tells the caller the
        // variable is not part of this layout. A value of the wrong type fails the cast with
        // ClassCastException.
        if (258 == variableId) {
            setUserActionHandler((im.xingzhe.mvp.view.discovery.feed.UserProfileListener) variable);
        }
        else if (257 == variableId) {
            setUser((im.xingzhe.model.json.discovery.DiscoveryFeedItem.User) variable);
        }
        else if (3 == variableId) {
            setActivity((im.xingzhe.model.json.discovery.DiscoveryFeedItem.Activity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserActionHandler(@Nullable im.xingzhe.mvp.view.discovery.feed.UserProfileListener userActionHandler) {
        // Every setter follows the same order: store the value, OR in its own bit under the lock
        // (0x1 handler, 0x2 user, 0x4 activity), notify property listeners, then schedule a
        // rebind. Setting the same value again still marks it dirty.
        this.mUserActionHandler = userActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(258);
        super.requestRebind();
    }
    @Override
    public void setUser(@Nullable im.xingzhe.model.json.discovery.DiscoveryFeedItem.User user) {
        this.mUser = user;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(257);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable im.xingzhe.model.json.discovery.DiscoveryFeedItem.Activity activity) {
        this.mActivity = activity;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so both included bindings use the same lifecycle as this one.
        mboundView4.setLifecycleOwner(lifecycleOwner);
        mboundView5.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared together under the lock. A setter that runs during
            // this pass therefore sets bits for the next pass, and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int activityCount = 0;
        int activityMaxUserCount = 0;
        java.lang.String activityAddress = null;
        java.lang.String activityUserCountJava5Context1LangStringDiscoveryFeedActivityUserCount = null;
        boolean activityGetUserCountJava5BooleanGt3JavaLangIntegerValueOf3 = false;
        java.lang.String activityAddressJava5ContextGetResources = null;
        int activityGetActivityMilesJava5Int1000 = 0;
        java.lang.String contextGetStringR2StringDiscoveryFeedActivityUserCountJoinedJava5IntegerValueOfActivityUserCount = null;
        java.lang.String contextGetStringR2StringDiscoveryFeedActivityUserCountJoinedGt5JavaLangIntegerValueOfActivityUserCount = null;
        java.lang.String activityUserCountJoinedText = null;
        // Each field is read once into a local, so the whole pass works from one consistent set of
        // inputs.
        im.xingzhe.mvp.view.discovery.feed.UserProfileListener userActionHandler = mUserActionHandler;
        im.xingzhe.model.json.discovery.DiscoveryFeedItem.User user = mUser;
        im.xingzhe.model.json.discovery.DiscoveryFeedItem.Activity activity = mActivity;

        // 0xc covers the activity bit and the full-refresh bit. With a null activity the counts
        // and miles stay 0 and the address stays null, and the texts are still formatted from
        // those values. Miles are divided by 1000 with integer division before getKMDistance, so
        // 2500 becomes 2.
        if ((dirtyFlags & 0xcL) != 0) {
            if (activity != null) {
                // read activity.getUserCount()
                activityCount = activity.getUserCount();
                // read activity.getMaxUserCount()
                activityMaxUserCount = activity.getMaxUserCount();
                // read activity.getActivityMiles()
                activityGetActivityMilesJava5Int1000 = activity.getActivityMiles();
                // read activity.getAddress()
                activityAddress = activity.getAddress();
            }


            // read activity.getUserCount() > 3
            activityGetUserCountJava5BooleanGt3JavaLangIntegerValueOf3 = (activityCount) > (3);
            // Chooses the joined-count string by adding a local bit to the snapshot. A count of 7
            // passes 7 > 3, sets 0x20 and later formats the gt_5 string with 7. A count of 3 sets
            // 0x10 and uses the plain joined string.
            if((dirtyFlags & 0xcL) != 0) {
                if(activityGetUserCountJava5BooleanGt3JavaLangIntegerValueOf3) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


            // read @string/discovery_feed_activity_address_and_distance
            activityAddressJava5ContextGetResources = mboundView1.getResources().getString(R.string.discovery_feed_activity_address_and_distance, activityAddress, im.xingzhe.util.CommonUtils.getKMDistance(activityGetActivityMilesJava5Int1000 / (1000)));
            // read @string/discovery_feed_activity_user_count
            activityUserCountJava5Context1LangStringDiscoveryFeedActivityUserCount = mboundView2.getResources().getString(R.string.discovery_feed_activity_user_count, activityCount, activityMaxUserCount);
        }
        // These bits exist only in the local snapshot and exactly one of them is set per pass, so
        // only the string that will be shown is looked up.
        if ((dirtyFlags & 0x10L) != 0) {
            // read @string/discovery_feed_activity_user_count_joined
            contextGetStringR2StringDiscoveryFeedActivityUserCountJoinedJava5IntegerValueOfActivityUserCount = getRoot().getResources().getString(R.string.discovery_feed_activity_user_count_joined, activityCount);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // read @string/discovery_feed_activity_user_count_joined_gt_5
            contextGetStringR2StringDiscoveryFeedActivityUserCountJoinedGt5JavaLangIntegerValueOfActivityUserCount = getRoot().getResources().getString(R.string.discovery_feed_activity_user_count_joined_gt_5, activityCount);
        }

        // This block runs under the same mask that set one of the two local bits, so the ternary
        // never picks a string that was not looked up.
        if ((dirtyFlags & 0xcL) != 0) {
            // read activity.getUserCount() > 3 ? @string/discovery_feed_activity_user_count_joined_gt_5 : @string/discovery_feed_activity_user_count_joined
            activityUserCountJoinedText = activityGetUserCountJava5BooleanGt3JavaLangIntegerValueOf3 ? contextGetStringR2StringDiscoveryFeedActivityUserCountJoinedGt5JavaLangIntegerValueOfActivityUserCount : contextGetStringR2StringDiscoveryFeedActivityUserCountJoinedJava5IntegerValueOfActivityUserCount;
        }

        // All four writes depend only on the activity, so they share its mask. The user-info block
        // gets both the chosen text and the raw count.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, activityAddressJava5ContextGetResources);
            TextViewBindingAdapter.setText(this.mboundView2, activityUserCountJava5Context1LangStringDiscoveryFeedActivityUserCount);
            this.mboundView5.setText(activityUserCountJoinedText);
            this.mboundView5.setCount(activityCount);
        }
        // The handler (0x9) and the user (0xa) are passed to the header binding when they change
        // and on a full refresh.
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView4.setActionHandler(userActionHandler);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.mboundView4.setUser(user);
        }
        // The subtitle is a fixed string resource, so it is written only on a full refresh and
        // never because of a setter call.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView4.setSubtitle(getRoot().getResources().getString(R.string.discovery_feed_activity_subtitle));
        }
        // The included bindings are flushed after their inputs are set, so they render in this
        // same pass instead of waiting for their own scheduled rebind.
        executeBindingsOn(mboundView4);
        executeBindingsOn(mboundView5);
    }
    /* flag mapping
        flag 0 (0x1L): userActionHandler
        flag 1 (0x2L): user
        flag 2 (0x4L): activity
        flag 3 (0x8L): null
        flag 4 (0x10L): activity.getUserCount() > 3 is false
        flag 5 (0x20L): activity.getUserCount() > 3 is true
    flag mapping end*/
}
