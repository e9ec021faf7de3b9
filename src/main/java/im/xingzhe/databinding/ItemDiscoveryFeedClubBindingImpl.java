/*
 * Binds a club entry of the discovery feed to its layout. Three setters (user action handler,
 * user, club) each store a value, raise one dirty bit and schedule a rebind, and executeBindings
 * later copies the values into the views in a single pass. The layout holds two child bindings, a
 * user header and a title-with-type-flag header. Invalidation, lifecycle owner and pending state
 * are forwarded to both, and their own binding passes run at the end of each pass here. Every read
 * and write of mDirtyFlags happens under the instance lock, so setters and the binding pass always
 * see a consistent set of bits.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import im.xingzhe.R;

/**
 * Fills the view fields of its abstract parent, of which authFrame and descView are used here, and
 * keeps private fields for the other tagged views and the two included header bindings.
 */
public class ItemDiscoveryFeedClubBindingImpl extends ItemDiscoveryFeedClubBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has 13 binding slots, and mapBindings fills an Object array of that size. The
        // numbers used in the constructor casts are indexes into that array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        // Slot 0, the root LinearLayout, includes the user header layout, and its binding is
        // stored in slot 9.
        sIncludes.setIncludes(0, 
            new String[] {"item_discovery_feed_user"},
            new int[] {9},
            new int[] {im.xingzhe.R.layout.item_discovery_feed_user});
        // Slot 4, the FrameLayout, includes the title header layout, and its binding is stored in
        // slot 10.
        sIncludes.setIncludes(4, 
            new String[] {"item_discovery_feed_title_with_type_flag"},
            new int[] {10},
            new int[] {im.xingzhe.R.layout.item_discovery_feed_title_with_type_flag});
        // These views are found by id rather than by tag: rl_image goes to slot 11 and image to
        // slot 12, and both are passed to the parent constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(im.xingzhe.R.id.rl_image, 11);
        sViewsWithIds.put(im.xingzhe.R.id.image, 12);
    }
    // dirty flags: 0x1 userActionHandler, 0x2 user, 0x4 club, 0x8 constant resource bindings
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Child binding for the included user header, taken from slot 9. It receives the action
     * handler, the user and a fixed subtitle.
     */
    @Nullable
    private final im.xingzhe.databinding.ItemDiscoveryFeedUserBinding mboundView01;
    /**
     * Space taken from slot 2, not slot 1. It is visible only for partner clubs.
     */
    @NonNull
    private final androidx.legacy.widget.Space mboundView1;
    /**
     * Space from slot 3. It is visible only when the club is not a partner, the opposite of the
     * other Space.
     */
    @NonNull
    private final androidx.legacy.widget.Space mboundView3;
    @NonNull
    private final android.widget.FrameLayout mboundView4;
    @Nullable
    private final im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding mboundView41;
    /**
     * Text views for the club city (5), the member count (6) and the cup count (7).
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;

    /**
     * Maps the inflated tree into the 13-slot array, then hands the array to the private
     * constructor, which casts each slot to its view type.
     */
    public ItemDiscoveryFeedClubBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemDiscoveryFeedClubBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 12, 1, 11 and 8 go to the parent's view fields in the order its constructor
        // declares them. The 0 means no observable fields are tracked, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[8]
            );
        // Each bound view's tag is cleared once the view has been found and stored in its field.
        this.authFrame.setTag(null);
        this.mboundView01 = (im.xingzhe.databinding.ItemDiscoveryFeedUserBinding) bindings[9];
        // Registering the child as contained routes its rebind requests through this binding, so
        // the two refresh together.
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.legacy.widget.Space) bindings[2];
        this.mboundView1.setTag(null);
        this.mboundView3 = (androidx.legacy.widget.Space) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView41 = (im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding) bindings[10];
        setContainedBinding(this.mboundView41);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.descView.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which fills every view before the item is shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x8 is set, but it is part of every mask tested in executeBindings
                // (0xc, 0x9, 0x8, 0xa). A full invalidation therefore reaches every view without
                // setting any variable bit.
                mDirtyFlags = 0x8L;
        }
        // The children are invalidated as well, because their views are refreshed only from their
        // own dirty state.
        mboundView01.invalidateAll();
        mboundView41.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if any bit is set here or if either child still has pending
            // bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView41.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the binding-variable id, the same id each matching setter passes to
        // notifyPropertyChanged. An unknown id returns false and changes nothing.
        if (258 == variableId) {
            setUserActionHandler((im.xingzhe.mvp.view.discovery.feed.UserProfileListener) variable);
        }
        else if (257 == variableId) {
            setUser((im.xingzhe.model.json.discovery.DiscoveryFeedItem.User) variable);
        }
        else if (38 == variableId) {
            setClub((im.xingzhe.model.json.discovery.DiscoveryFeedItem.Club) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserActionHandler(@Nullable im.xingzhe.mvp.view.discovery.feed.UserProfileListener UserActionHandler) {
        // The field is stored before the bit is raised. executeBindings reads the fields after
        // taking the bits, so the pass this call triggers uses the new handler.
        this.mUserActionHandler = UserActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(258);
        // requestRebind schedules the pass rather than running it, so several setters called in a
        // row lead to one executeBindings call.
        super.requestRebind();
    }
    @Override
    public void setUser(@Nullable im.xingzhe.model.json.discovery.DiscoveryFeedItem.User User) {
        // Bit 0x2 is tested only through mask 0xa, which drives the user header's setUser.
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(257);
        super.requestRebind();
    }
    @Override
    public void setClub(@Nullable im.xingzhe.model.json.discovery.DiscoveryFeedItem.Club Club) {
        // Bit 0x4 feeds every club-derived view through mask 0xc.
        this.mClub = Club;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The children get the same owner, so they observe with the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
        mboundView41.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (field count 0 in the constructor), so there is
        // never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the bits under the lock. A setter that runs after this point raises a
        // fresh bit and schedules another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidStringDiscoveryFeedClubMemberCountMembers = null;
        // Copying the variables to locals makes the pass work on one set of values even if a
        // setter runs meanwhile.
        im.xingzhe.mvp.view.discovery.feed.UserProfileListener userActionHandler = mUserActionHandler;
        java.lang.String clubDescription = null;
        java.lang.String androidStringDiscoveryFeedClubCupCountCups = null;
        im.xingzhe.model.json.discovery.DiscoveryFeedItem.User user = mUser;
        boolean clubPartnerInt0 = false;
        java.lang.String clubDescriptionJavaLangStringClubNumber = null;
        im.xingzhe.model.json.discovery.DiscoveryFeedItem.Club club = mClub;
        java.lang.String clubCity = null;
        int clubCups = 0;
        java.lang.String clubTitle = null;
        int clubPartner = 0;
        int clubMembers = 0;
        // visible only for partner clubs
        int partnerOnlyVisibility = 0;
        // visible only for clubs that are not partners
        int nonPartnerVisibility = 0;

        // Mask 0xc is the club bit (0x4) or the constant bit (0x8).
        if ((dirtyFlags & 0xcL) != 0) {

                // With a null club the strings stay null and the counts stay 0. The member and cup
                // strings are still formatted with 0, and the description line becomes the fixed
                // prefix followed by the text null.
                if (club != null) {
                    // read club.city
                    clubCity = club.getCity();
                    // read club.title
                    clubTitle = club.getTitle();
                    // read club.cups
                    clubCups = club.getCups();
                    // read club.isPartner
                    clubPartner = club.getIsPartner();
                    // read club.description
                    clubDescription = club.getDescription();
                    // read club.members
                    clubMembers = club.getMembers();
                }

                // read R.string.discovery_feed_club_cup_count (club.cups)
                androidStringDiscoveryFeedClubCupCountCups = mboundView7.getResources().getString(R.string.discovery_feed_club_cup_count, clubCups);
                // read club.isPartner == 1
                clubPartnerInt0 = clubPartner == 1;
                // read ("\u53e3\u53f7:") + (club.description)
                clubDescriptionJavaLangStringClubNumber = ("\u53e3\u53f7:") + (clubDescription);
                // read R.string.discovery_feed_club_member_count (club.members)
                androidStringDiscoveryFeedClubMemberCountMembers = mboundView6.getResources().getString(R.string.discovery_feed_club_member_count, clubMembers);
            if((dirtyFlags & 0xcL) != 0) {
                if(clubPartnerInt0) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
                // A club counts as a partner only when isPartner equals exactly 1. Example: 1
                // gives partnerOnly VISIBLE and nonPartner GONE, while 0, 2, or a null club gives
                // the reverse.
                partnerOnlyVisibility = clubPartnerInt0 ? View.VISIBLE : View.GONE;
                nonPartnerVisibility = clubPartnerInt0 ? View.GONE : View.VISIBLE;
        }

        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {
            // authFrame and the slot-2 Space share partnerOnlyVisibility, and the slot-3 Space
            // takes the opposite value, so exactly one of the two Spaces is shown.
            this.authFrame.setVisibility(partnerOnlyVisibility);
            this.mboundView1.setVisibility(partnerOnlyVisibility);
            this.mboundView3.setVisibility(nonPartnerVisibility);
            // The title is sent to the included header binding rather than to a view of this
            // layout.
            this.mboundView41.setTitle(clubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, clubCity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, androidStringDiscoveryFeedClubMemberCountMembers);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, androidStringDiscoveryFeedClubCupCountCups);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descView, clubDescriptionJavaLangStringClubNumber);
        }
        // Mask 0x9 is the handler bit or the constant bit.
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView01.setActionHandler(userActionHandler);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // These fixed resource strings depend only on bit 0x8, which no setter raises. They
            // are therefore reapplied only after invalidateAll.
            this.mboundView01.setSubtitle(getRoot().getResources().getString(R.string.discovery_feed_club_subtitle));
            this.mboundView41.setType(getRoot().getResources().getString(R.string.club));
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Mask 0xa is the user bit or the constant bit.
            this.mboundView01.setUser(user);
        }
        // The children run their pending bindings only after their inputs were set above, so the
        // headers and the body update in the same pass.
        executeBindingsOn(mboundView01);
        executeBindingsOn(mboundView41);
    }
}
