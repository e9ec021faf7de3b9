/*
 * Fills the abstract binding. A static table assigns each id-only view a slot, mapBindings walks
 * the inflated hierarchy once to fill an 84-slot array, and the private constructor casts each
 * slot into the parent's fields while keeping four bound views with no public field. The shared
 * state is mDirtyFlags, which every method here reads or writes under synchronized(this).
 * setLordevio and invalidateAll set bits and request a rebind, and executeBindings takes and
 * clears them, copies lordevio's title, description and user name into views, and sets the
 * elevation unit only on full invalidation. The constructor ends with invalidateAll, so the first
 * pass binds every expression.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Dirty bits in use: 0x2 means lordevio changed, 0x8 means everything is invalid. championHeader
 * and userId have no bit at all.
 */
public class ActivityLordeVioDetailBindingImpl extends ActivityLordeVioDetailBinding  {

    /**
     * Null, so mapBindings treats no part of the hierarchy as an included binding.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 6 to 83; slots 0 to 5 are left for views that carry binding
        // expressions, which mapBindings finds by their tags instead of their ids.
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with id toolbar lands in slot 6, which the private constructor casts
        // to Toolbar and passes as the toolbar argument.
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.img_back, 7);
        sViewsWithIds.put(R.id.toolbar_title, 8);
        sViewsWithIds.put(R.id.route_detail_stack, 9);
        sViewsWithIds.put(R.id.refresh_layout, 10);
        sViewsWithIds.put(R.id.route_detail_scroll, 11);
        sViewsWithIds.put(R.id.txt_processing, 12);
        sViewsWithIds.put(R.id.route_map_container, 13);
        sViewsWithIds.put(R.id.img_map, 14);
        sViewsWithIds.put(R.id.ll_sport_type, 15);
        sViewsWithIds.put(R.id.img_sport_type, 16);
        sViewsWithIds.put(R.id.ll_segment_icon, 17);
        sViewsWithIds.put(R.id.btn_rear, 18);
        sViewsWithIds.put(R.id.expand_route_map, 19);
        sViewsWithIds.put(R.id.txt_distance, 20);
        sViewsWithIds.put(R.id.txt_elevation, 21);
        sViewsWithIds.put(R.id.txt_avg_grade, 22);
        sViewsWithIds.put(R.id.ll_collect, 23);
        sViewsWithIds.put(R.id.img_like, 24);
        sViewsWithIds.put(R.id.txt_like_count, 25);
        // The id says route_book while the field says LordeVio: slot 26 becomes
        // imgDynamicLordeVioMiddleBanner.
        sViewsWithIds.put(R.id.img_dynamic_route_book_middle_banner, 26);
        sViewsWithIds.put(R.id.segment_summary, 27);
        sViewsWithIds.put(R.id.route_analysis_container, 28);
        sViewsWithIds.put(R.id.slope_preview_card, 29);
        sViewsWithIds.put(R.id.slope_preview_header, 30);
        sViewsWithIds.put(R.id.grade_legend, 31);
        sViewsWithIds.put(R.id.climb_summary, 32);
        sViewsWithIds.put(R.id.descent_summary, 33);
        sViewsWithIds.put(R.id.slope_profile_content, 34);
        sViewsWithIds.put(R.id.ll_altitude, 35);
        sViewsWithIds.put(R.id.route_altitude_chart, 36);
        sViewsWithIds.put(R.id.txt_slope_status, 37);
        sViewsWithIds.put(R.id.estimate_card, 38);
        sViewsWithIds.put(R.id.img_forcast_time_info, 39);
        sViewsWithIds.put(R.id.estimate_loading, 40);
        sViewsWithIds.put(R.id.ll_forcast_time, 41);
        sViewsWithIds.put(R.id.txt_forcast_easy_time, 42);
        sViewsWithIds.put(R.id.txt_forcast_fast_time, 43);
        sViewsWithIds.put(R.id.txt_time_need_login, 44);
        sViewsWithIds.put(R.id.txt_distance_too_long, 45);
        sViewsWithIds.put(R.id.ll_forcast_error, 46);
        sViewsWithIds.put(R.id.txt_forcast_error_title, 47);
        sViewsWithIds.put(R.id.txt_forcast_error, 48);
        sViewsWithIds.put(R.id.ll_forcast_speed, 49);
        sViewsWithIds.put(R.id.txt_min_speed, 50);
        sViewsWithIds.put(R.id.txt_max_speed, 51);
        sViewsWithIds.put(R.id.slope_distribution, 52);
        sViewsWithIds.put(R.id.creator_identity, 53);
        // userAvatar is the one camelCase id in the table; slot 54 feeds the last constructor
        // argument.
        sViewsWithIds.put(R.id.userAvatar, 54);
        sViewsWithIds.put(R.id.txt_create_time, 55);
        sViewsWithIds.put(R.id.ll_comment, 56);
        sViewsWithIds.put(R.id.txt_comment_count, 57);
        sViewsWithIds.put(R.id.ll_create_comment, 58);
        sViewsWithIds.put(R.id.rv_comment, 59);
        sViewsWithIds.put(R.id.ll_comment_need_login, 60);
        sViewsWithIds.put(R.id.txt_comment_need_login, 61);
        sViewsWithIds.put(R.id.detail_error, 62);
        sViewsWithIds.put(R.id.detail_error_message, 63);
        sViewsWithIds.put(R.id.detail_error_action, 64);
        sViewsWithIds.put(R.id.detail_loading, 65);
        sViewsWithIds.put(R.id.route_bottom_bar, 66);
        sViewsWithIds.put(R.id.ll_downloaded, 67);
        sViewsWithIds.put(R.id.ll_download_action, 68);
        sViewsWithIds.put(R.id.img_download_action, 69);
        sViewsWithIds.put(R.id.txt_download_action, 70);
        sViewsWithIds.put(R.id.ll_import_device, 71);
        sViewsWithIds.put(R.id.ll_navi, 72);
        sViewsWithIds.put(R.id.txt_download_desc, 73);
        // Slot 74 feeds the first view argument, authorInfo; the argument order follows the
        // parent's fields, not slot order.
        sViewsWithIds.put(R.id.author_info, 74);
        sViewsWithIds.put(R.id.btn_import_segments, 75);
        sViewsWithIds.put(R.id.btn_login, 76);
        sViewsWithIds.put(R.id.btn_toggle_tools, 77);
        sViewsWithIds.put(R.id.btn_share, 78);
        sViewsWithIds.put(R.id.btn_send_to_device, 79);
        sViewsWithIds.put(R.id.countdown_text, 80);
        sViewsWithIds.put(R.id.ll_download_progress, 81);
        sViewsWithIds.put(R.id.login_prompt, 82);
        sViewsWithIds.put(R.id.slope_distribution_title, 83);
    }
    /**
     * Root of the layout, held in slot 0; it has no entry in sViewsWithIds and no public field, so
     * only this class reaches it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Bound view in slot 2, target of the elevation unit on full invalidation.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Bound view in slot 3; the shown code only clears its tag and writes nothing to it during a
     * pass.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * Bound view in slot 5, showing lordevio's description, with its visibility driven by whether
     * that description is empty or null.
     */
    @NonNull
    private final android.widget.TextView mboundView5;

    /**
     * Public entry: mapBindings walks the hierarchy under root once, filling slots from the id
     * table and from binding tags, before the private constructor reads them.
     */
    public ActivityLordeVioDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 84 is the size of the bindings array: slots 0 to 83, with 83 the highest index in
        // sViewsWithIds. Adding a view means raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 84, sIncludes, sViewsWithIds));
    }
    /**
     * Slots 1 and 4 are tagged views that also have public fields, txtRouteTitle and txtUserName.
     * Each cast must match the view class in the layout, or construction fails with
     * ClassCastException.
     */
    private ActivityLordeVioDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: no observable objects are tracked, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[74]
            , (android.view.View) bindings[75]
            , (android.view.View) bindings[76]
            , (android.widget.LinearLayout) bindings[18]
            , (android.view.View) bindings[79]
            , (android.view.View) bindings[78]
            , (android.view.View) bindings[77]
            , (im.xingzhe.lordevio.detail.view.RouteSlopeSummaryView) bindings[32]
            , (android.widget.TextView) bindings[80]
            , (android.widget.LinearLayout) bindings[53]
            , (im.xingzhe.lordevio.detail.view.RouteSlopeSummaryView) bindings[33]
            , (android.widget.LinearLayout) bindings[62]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[63]
            , (android.widget.ProgressBar) bindings[65]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.ProgressBar) bindings[40]
            , (android.widget.ImageView) bindings[19]
            , (im.xingzhe.lordevio.detail.view.RouteGradeLegendView) bindings[31]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[69]
            , (im.xingzhe.dynamicad.DynamicAdvertisementBannerView) bindings[26]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.LinearLayout) bindings[68]
            , (android.view.View) bindings[81]
            , (android.widget.LinearLayout) bindings[67]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[71]
            , (android.widget.LinearLayout) bindings[72]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[15]
            , (android.view.View) bindings[82]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[10]
            , (im.xingzhe.lordevio.detail.view.RouteSlopeProfileView) bindings[36]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[66]
            , (androidx.core.widget.NestedScrollView) bindings[11]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[59]
            , (im.xingzhe.lordevio.detail.view.RouteSegmentSummaryView) bindings[27]
            , (im.xingzhe.lordevio.detail.view.RouteSlopeDistributionView) bindings[52]
            , (android.view.View) bindings[83]
            , (android.widget.LinearLayout) bindings[29]
            , (im.xingzhe.lordevio.detail.view.RouteGradeLegendHeader) bindings[30]
            , (android.widget.FrameLayout) bindings[34]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[45]
            , (im.xingzhe.view.AlwaysMarqueeTextView) bindings[70]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[51]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[50]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[4]
            , (im.xingzhe.view.UserAvatarView) bindings[54]
            );
        // Each bound view's tag is cleared once its slot is filled, since the tag only served to
        // locate it, leaving the tag free for other code.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        // txtRouteTitle and txtUserName were also reached by tag, in slots 1 and 4, so their tags
        // are cleared too.
        this.txtRouteTitle.setTag(null);
        this.txtUserName.setTag(null);
        // Stores this binding on root so DataBindingUtil.getBinding(root) can return it later.
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x8 and schedules the first
        // pass, which binds both the unit and the lordevio views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so a pending 0x2 is dropped, but 0x8 alone still
                // passes the 0xa mask. Example: flags 0x2, invalidateAll makes them 0x8; 0x8 & 0xa
                // is 0x8, so the lordevio views rebind and the unit is set.
                mDirtyFlags = 0x8L;
        }
        // Called outside the lock; it schedules a pass rather than running one now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // No child bindings exist, so pending work is just a nonzero mask, such as 0x2 between
            // setLordevio and the next pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets code that knows only variable ids set them. The cast in each branch throws
     * ClassCastException on a value of the wrong type; an unknown id returns false and changes
     * nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (35 == variableId) {
            setChampionHeader((String) variable);
        }
        else if (196 == variableId) {
            setLordevio((im.xingzhe.storage.room.entity.lordevio.LordeVio) variable);
        }
        else if (259 == variableId) {
            setUserId((java.lang.Long) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChampionHeader(@Nullable java.lang.String ChampionHeader) {
        // getChampionHeader sees the value at once, but neither notifyPropertyChanged nor a rebind
        // follows, so listeners and views are unaffected.
        this.championHeader = ChampionHeader;
    }

    @Override
    public void setLordevio(@Nullable im.xingzhe.storage.room.entity.lordevio.LordeVio Lordevio) {
        // Writing the field before taking the lock means any pass that picks up bit 0x2 reads this
        // new value, because that pass reads the field only after acquiring the same lock.
        this.lordevio = Lordevio;
        synchronized(this) {
            // Example: the flags are 0 after a pass. Setting lordevio makes them 0x2, so the next
            // pass rebinds title, user name and description (0x2 & 0xa != 0) but skips the
            // elevation unit (0x2 & 0x8 == 0).
            mDirtyFlags |= 0x2L;
        }
        // 196 must equal the id setVariable routes to setLordevio, or listeners on that property
        // miss the change.
        notifyPropertyChanged(196);
        // Several calls before the pass runs fold into one, since the bit is simply ORed and the
        // pass reads only the latest field.
        super.requestRebind();
    }

    @Override
    public void setUserId(@Nullable java.lang.Long UserId) {
        // Like setChampionHeader, this only stores the value for getUserId.
        this.userId = UserId;
    }

    /**
     * Returns false for every field id: with a local field count of 0 nothing is observed, so only
     * setters and invalidateAll mark work.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Snapshots the flags, reads lordevio into locals, then writes views only for the bits set.
     * Because all reads finish before any write, the views reflect one consistent snapshot.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a setter running during the pass
        // sets its bit again and requests another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String lordevioDesc = null;
        // Read once into a local so the whole pass works on a single LordeVio even if the field
        // is replaced meanwhile.
        im.xingzhe.storage.room.entity.lordevio.LordeVio lordevio = this.lordevio;
        // These null defaults reach the views only when lordevio or its user is null, since the
        // writes sit under the same 0xa mask as the reads.
        java.lang.String lordevioTitle = null;
        im.xingzhe.storage.room.entity.lordevio.User lordevioUser = null;
        java.lang.String lordevioUserUsername = null;
        // Defaults to false; it is used only under the 0xa mask, where it is always recomputed
        // first.
        boolean androidUtilTextFormatUtilsIsEmptyOrNullLordevioDescInt0_ = false;

        // Entered on a lordevio change or a full invalidate.
        if ((dirtyFlags & 0xaL) != 0) {
                // A null lordevio leaves title, description and user name null, so those views
                // are cleared rather than left stale. The visibility flag then becomes false.
                if (lordevio != null) {
                    // read lordevio.desc
                    lordevioDesc = lordevio.getDesc();
                    // read lordevio.title
                    lordevioTitle = lordevio.getTitle();
                    // read lordevio.user
                    lordevioUser = lordevio.getUser();
                }

                // read !TextFormatUtils.isEmptyOrNull(lordevio.desc)
                androidUtilTextFormatUtilsIsEmptyOrNullLordevioDescInt0_ = !im.xingzhe.util.text.TextFormatUtils.isEmptyOrNull(lordevioDesc);

                // A lordevio with no user yields a null username, clearing txtUserName instead of
                // keeping the previous name.
                if (lordevioUser != null) {
                    // read lordevio.user.username
                    lordevioUserUsername = lordevioUser.getUsername();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Runs only on full invalidation. The unit is the constant "m", so lordevio changes
            // never reapply it.
            im.xingzhe.databinding.BindingAdapters.setElevationUnit(this.mboundView2, "m");
        }
        // All three texts are written together after the reads, so a null lordevio clears them in
        // the same pass.
        if ((dirtyFlags & 0xaL) != 0) {
            // TextViewBindingAdapter.setText returns early when the new text matches what is
            // shown, so repeated passes with the same lordevio don't reset the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, lordevioDesc);
            // The second argument is the negated isEmptyOrNull result computed above, so
            // mboundView5's visibility tracks the same description string it was just given.
            im.xingzhe.databinding.BindingAdapters.visibility(this.mboundView5, androidUtilTextFormatUtilsIsEmptyOrNullLordevioDescInt0_);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtRouteTitle, lordevioTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtUserName, lordevioUserUsername);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
