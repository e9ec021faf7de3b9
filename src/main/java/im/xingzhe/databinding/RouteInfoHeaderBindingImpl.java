/*
 * Keeps a route header layout in step with a RouteInfoTitleModel and forwards taps on its views to
 * a RouteClickListener. The three setters each store a value, OR a bit into mDirtyFlags under the
 * instance lock and request a rebind. Property changes on the observed model arrive through
 * onFieldChange and set one bit each. executeBindings takes and clears the flags in one locked
 * step, reads only the properties whose bits are set and writes them to their views. Twelve
 * ViewClickCallback objects, built once in the constructor, carry source ids that
 * _internalCallbackOnClick turns into listener calls, reading mHandle and mDorrorix at tap time;
 * the views get these listeners only on a full refresh, which the constructor requests.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dorrorix.listeners.RouteClickListener;

import im.xingzhe.R;
import im.xingzhe.generated.callback.ViewClickCallback;

/**
 * Binds a RouteInfoTitleModel to the route header views and sends twelve click sources to a
 * RouteClickListener. Dirty bits: 0x1 routeInfo replaced, 0x2 dorrorix, 0x4 handle, 0x8 to 0x80000
 * one bit per observed routeInfo property, 0x100000 full refresh.
 */
public class RouteInfoHeaderBindingImpl extends RouteInfoHeaderBinding implements ViewClickCallback.ClickCallbackListener {

    /**
     * Null because no included layouts are mapped for this header.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Resource ids mapped to slots 24 to 33 of the array mapBindings fills. The private
     * constructor casts each slot to the view type it expects, so a slot number changed here must
     * change there too.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.touserView, 24);
        sViewsWithIds.put(R.id.mapViewLayout, 25);
        sViewsWithIds.put(R.id.altitudeImage, 26);
        sViewsWithIds.put(R.id.route_userphoto, 27);
        sViewsWithIds.put(R.id.route_username_layout, 28);
        sViewsWithIds.put(R.id.route_segment_top_user_photo, 29);
        sViewsWithIds.put(R.id.champion_plate_number, 30);
        sViewsWithIds.put(R.id.route_segment_top_user_detail, 31);
        sViewsWithIds.put(R.id.comment_count_line, 32);
        sViewsWithIds.put(R.id.isEmptyView, 33);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout bottomLayout;
    /**
     * Slot 1; the only view this class writes an image to, set from routeInfo.sportStyleImage
     * under mask 0x100009.
     */
    @NonNull
    private final ImageView sportStyleImage;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * The number in each callback field's name is the source id it hands to
     * _internalCallbackOnClick, not a view slot; for example mCallback8 is attached to
     * addMedalShowOneChampion and ends in showMedalDetail(0).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    /**
     * mapBindings walks root and fills a 34-entry array, indexes 0 to 33; the count must stay
     * above the highest slot used, which is 33 for isEmptyView.
     */
    public RouteInfoHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed to the superclass is the number of observable fields, matching the single
     * registration at index 0 made in setRouteInfo. The casts must follow the superclass
     * constructor's parameter order; a slot in the wrong position gives a ClassCastException or
     * binds the wrong view.
     */
    private RouteInfoHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[26]
            , (im.xingzhe.view.UserNumberPlateView) bindings[30]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (im.xingzhe.view.UserAvatarView) bindings[29]
            , (im.xingzhe.view.FontTextView) bindings[22]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[28]
            , (im.xingzhe.view.UserAvatarView) bindings[27]
            , (android.widget.LinearLayout) bindings[24]
            );
        // Clears the tags that marked these views for mapBindings, which has already placed them
        // in the array.
        this.addMedalShowFiveChampion.setTag(null);
        this.addMedalShowFourChampion.setTag(null);
        this.addMedalShowOneChampion.setTag(null);
        this.addMedalShowThreeChampion.setTag(null);
        this.addMedalShowTwoChampion.setTag(null);
        this.commentcount.setTag(null);
        this.dorrorix3d.setTag(null);
        this.dorrorixInfoAltitudeD.setTag(null);
        this.dorrorixInfoElevationGain.setTag(null);
        this.dorrorixInfoSlop.setTag(null);
        this.dorrorixNumber.setTag(null);
        this.mapView.setTag(null);
        // rootLayout, sportStyleImage and bottomLayout, from slots 0, 1 and 10, are kept as fields
        // of this class instead of being handed to the superclass.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sportStyleImage = (android.widget.ImageView) bindings[1];
        this.sportStyleImage.setTag(null);
        this.bottomLayout = (android.widget.LinearLayout) bindings[10];
        this.bottomLayout.setTag(null);
        this.routeDescription.setTag(null);
        this.routeDescriptionMore.setTag(null);
        this.routeDistance.setTag(null);
        this.routeSegmentTopUserContainer.setTag(null);
        this.routeSegmentTopUserItem.setTag(null);
        this.routeSegmentTopUserName.setTag(null);
        this.routeSegmentTopUserTime.setTag(null);
        this.routeTitle.setTag(null);
        this.routeUsername.setTag(null);
        // Stores this binding on the root view so a later bind lookup on the same view returns
        // this instance.
        setRootTag(root);
        // listeners
        mCallback1 = new ViewClickCallback(this, 1);
        mCallback8 = new ViewClickCallback(this, 8);
        mCallback4 = new ViewClickCallback(this, 4);
        mCallback2 = new ViewClickCallback(this, 2);
        mCallback10 = new ViewClickCallback(this, 10);
        mCallback9 = new ViewClickCallback(this, 9);
        mCallback5 = new ViewClickCallback(this, 5);
        mCallback3 = new ViewClickCallback(this, 3);
        mCallback11 = new ViewClickCallback(this, 11);
        mCallback6 = new ViewClickCallback(this, 6);
        mCallback12 = new ViewClickCallback(this, 12);
        mCallback7 = new ViewClickCallback(this, 7);
        // The full refresh it requests is the pass that attaches the twelve callbacks created
        // above to their views.
        invalidateAll();
    }

    /**
     * Replaces all bits with 0x100000 instead of OR-ing, which is enough: every mask in
     * executeBindings includes 0x100000, so the next pass rereads every routeInfo property,
     * rewrites every view and reattaches the click listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100000L;
        }
        requestRebind();
    }

    /**
     * True from construction until the first pass, since the constructor leaves 0x100000 set, and
     * again after any setter or observed property change.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is also true after only setDorrorix or setHandle, although those bits change no
            // view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ids 140, 82 and 189 are the same ones the matching setters pass to
     * notifyPropertyChanged. Any other id returns false and touches no state; a value of the wrong
     * type for a known id fails with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (140 == variableId) {
            setDorrorix((im.xingzhe.model.database.Dorrorix) variable);
        }
        else if (82 == variableId) {
            setHandle((RouteClickListener) variable);
        }
        else if (189 == variableId) {
            setRouteInfo((im.xingzhe.databinding.sprint.route.RouteInfoTitleModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDorrorix(@Nullable im.xingzhe.model.database.Dorrorix Dorrorix) {
        // Dorrorix is read only when a click arrives. Bit 0x2 triggers a pass that updates no view,
        // but a later click still sees the new value.
        this.mDorrorix = Dorrorix;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(140);
        super.requestRebind();
    }
    /**
     * Like mDorrorix, the handle is read only in _internalCallbackOnClick, so a new handle takes
     * effect on the next tap without reattaching listeners, and a null handle turns all twelve
     * taps into no-ops.
     */
    @Override
    public void setHandle(@Nullable RouteClickListener Handle) {
        this.mHandle = Handle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }
    @Override
    public void setRouteInfo(@Nullable im.xingzhe.databinding.sprint.route.RouteInfoTitleModel RouteInfo) {
        // Moves the property listener from the previous model to this one under local field 0,
        // which is why onFieldChange handles case 0; with null it only drops the old registration.
        // Bit 0x1 is in every read mask, so replacing the model rereads all seventeen observed
        // properties.
        updateRegistration(0, RouteInfo);
        this.mRouteInfo = RouteInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(189);
        super.requestRebind();
    }

    /**
     * Local field 0 is the only one, given the count of 1 passed to the superclass; a true result
     * tells the library to schedule a rebind, and false ignores the change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRouteInfo((im.xingzhe.databinding.sprint.route.RouteInfoTitleModel) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-object notice and sets 0x1 just as replacing the model does. Each
     * listed property id sets its own bit, and any other id returns false, so no pass runs.
     * Example: commentCount changes (id 43), 0x80000 is set, and the next pass matches only mask
     * 0x180001, reading getCommentCount and writing commentcount.
     */
    private boolean onChangeRouteInfo(im.xingzhe.databinding.sprint.route.RouteInfoTitleModel RouteInfo, int fieldId) {
        // any property of routeInfo
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // sportStyleImage
        else if (fieldId == 224) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // routeTitle
        else if (fieldId == 194) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // routeNum
        else if (fieldId == 191) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // routeNumVisiable
        else if (fieldId == 192) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // dorrorixDistance
        else if (fieldId == 141) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // elevationGain
        else if (fieldId == 71) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // slopValue
        else if (fieldId == 221) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // altitudeValue
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // threedDorrorixVisiable
        else if (fieldId == 239) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // routeCreateUserClickEnable
        else if (fieldId == 185) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // routeCreateUserName
        else if (fieldId == 186) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        // routeCreateUserNameColor
        else if (fieldId == 187) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        // routeDesc
        else if (fieldId == 188) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        // segmentUserContainerVisiable
        else if (fieldId == 205) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        // segmentUserName
        else if (fieldId == 206) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        // segmentUserTime
        else if (fieldId == 207) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        // commentCount
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags in one locked step means a setter or change that lands
        // during this pass sets fresh bits and requests another pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply whenever routeInfo is null: text setters receive null, the three
        // visibility results become View.GONE because their booleans stay false, the user name
        // color becomes 0 (fully transparent), and the user name is marked not clickable.
        java.lang.String routeInfoCommentCount = null;
        int routeInfoThreedDorrorixVisiableGoneViewVISIBLEViewGONE = 0;
        java.lang.String routeInfoSlop = null;
        int routeInfoRouteNumVisiableGoneViewVISIBLEViewGONE = 0;
        int routeInfoRouteCreateUserNameColor = 0;
        java.lang.String routeInfoSegmentUserTime = null;
        java.lang.String routeInfoDorrorixDistance = null;
        java.lang.String routeInfoSegmentUserName = null;
        java.lang.String routeInfoAltitudeValue = null;
        java.lang.String routeInfoRouteDesc = null;
        java.lang.String routeInfoRouteTitle = null;
        java.lang.String routeInfoElevationGain = null;
        boolean routeInfoRouteCreateUserClickEnable = false;
        int routeInfoSegmentUserContainerVisiableGoneViewVISIBLEViewGONE = 0;
        java.lang.String routeInfoRouteNum = null;
        android.graphics.drawable.Drawable routeInfoSportStyleImage = null;
        java.lang.String routeInfoRouteCreateUserName = null;
        boolean routeInfoSegmentUserContainerVisiable = false;
        // Read once so every property in this pass comes from the same model even if setRouteInfo
        // runs on another thread meanwhile.
        im.xingzhe.databinding.sprint.route.RouteInfoTitleModel routeInfo = mRouteInfo;
        boolean routeInfoThreedDorrorixVisiable = false;
        boolean routeInfoRouteNumVisiable = false;

        // 0x1ffff9 is every bit except 0x2 and 0x4, so setting only dorrorix or handle skips all the
        // reads below.
        if ((dirtyFlags & 0x1ffff9L) != 0) {


            // Each inner mask is 0x100000 (full refresh) plus 0x1 (model replaced) plus one
            // property bit, here 0x800 for threedDorrorixVisiable, so a property is reread only
            // when it or the whole model may have changed.
            if ((dirtyFlags & 0x100801L) != 0) {
                    if (routeInfo != null) {
                        // read routeInfo.threedDorrorixVisiable
                        routeInfoThreedDorrorixVisiable = routeInfo.getThreedDorrorixVisiable();
                    }
                if((dirtyFlags & 0x100801L) != 0) {
                    if(routeInfoThreedDorrorixVisiable) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                    // read routeInfo.threedDorrorixVisiable ? View.VISIBLE : View.GONE
                    routeInfoThreedDorrorixVisiableGoneViewVISIBLEViewGONE = ((routeInfoThreedDorrorixVisiable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x180001L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.commentCount
                        routeInfoCommentCount = routeInfo.getCommentCount();
                    }
            }
            if ((dirtyFlags & 0x104001L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.routeCreateUserNameColor
                        routeInfoRouteCreateUserNameColor = routeInfo.getRouteCreateUserNameColor();
                    }
            }
            if ((dirtyFlags & 0x108001L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.routeDesc
                        routeInfoRouteDesc = routeInfo.getRouteDesc();
                    }
            }
            if ((dirtyFlags & 0x140001L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.segmentUserTime
                        routeInfoSegmentUserTime = routeInfo.getSegmentUserTime();
                    }
            }
            // This flag is not a visibility. It is passed with mCallback4 to
            // ViewBindingAdapter.setOnClick further down, so routeUsername is marked clickable
            // only when the model returns true.
            if ((dirtyFlags & 0x101001L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.routeCreateUserClickEnable
                        routeInfoRouteCreateUserClickEnable = routeInfo.getRouteCreateUserClickEnable();
                    }
            }
            if ((dirtyFlags & 0x100401L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.altitudeValue
                        routeInfoAltitudeValue = routeInfo.getAltitudeValue();
                    }
            }
            if ((dirtyFlags & 0x100201L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.slopValue
                        routeInfoSlop = routeInfo.getSlopValue();
                    }
            }
            // The visibility result is computed only inside this branch; when the mask misses, the
            // local keeps its default, but the setVisibility call further down tests the same
            // mask, so that default is never written.
            if ((dirtyFlags & 0x110001L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.segmentUserContainerVisiable
                        routeInfoSegmentUserContainerVisiable = routeInfo.getSegmentUserContainerVisiable();
                    }
                if((dirtyFlags & 0x110001L) != 0) {
                    if(routeInfoSegmentUserContainerVisiable) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                    // read routeInfo.segmentUserContainerVisiable ? View.VISIBLE : View.GONE
                    routeInfoSegmentUserContainerVisiableGoneViewVISIBLEViewGONE = ((routeInfoSegmentUserContainerVisiable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x100081L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.dorrorixDistance
                        routeInfoDorrorixDistance = routeInfo.getDorrorixDistance();
                    }
            }
            if ((dirtyFlags & 0x120001L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.segmentUserName
                        routeInfoSegmentUserName = routeInfo.getSegmentUserName();
                    }
            }
            // The only Drawable read; it goes to ImageViewBindingAdapter.setImageDrawable, so with
            // a null model the image view receives null.
            if ((dirtyFlags & 0x100009L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.sportStyleImage
                        routeInfoSportStyleImage = routeInfo.getSportStyleImage();
                    }
            }
            if ((dirtyFlags & 0x100011L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.routeTitle
                        routeInfoRouteTitle = routeInfo.getRouteTitle();
                    }
            }
            if ((dirtyFlags & 0x102001L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.routeCreateUserName
                        routeInfoRouteCreateUserName = routeInfo.getRouteCreateUserName();
                    }
            }
            if ((dirtyFlags & 0x100101L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.elevationGain
                        routeInfoElevationGain = routeInfo.getElevationGain();
                    }
            }
            if ((dirtyFlags & 0x100021L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.routeNum
                        routeInfoRouteNum = routeInfo.getRouteNum();
                    }
            }
            if ((dirtyFlags & 0x100041L) != 0) {


                    if (routeInfo != null) {
                        // read routeInfo.routeNumVisiable
                        routeInfoRouteNumVisiable = routeInfo.getRouteNumVisiable();
                    }
                if((dirtyFlags & 0x100041L) != 0) {
                    if(routeInfoRouteNumVisiable) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                    // read routeInfo.routeNumVisiable ? View.VISIBLE : View.GONE
                    routeInfoRouteNumVisiableGoneViewVISIBLEViewGONE = ((routeInfoRouteNumVisiable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x100000L) != 0) {
            // Callback fields are final, so listeners are attached only on a full refresh.
            // routeUsername is absent here because its listener is set together with its clickable
            // state further down.
            this.addMedalShowFiveChampion.setOnClickListener(mCallback12);
            this.addMedalShowFourChampion.setOnClickListener(mCallback11);
            this.addMedalShowOneChampion.setOnClickListener(mCallback8);
            this.addMedalShowThreeChampion.setOnClickListener(mCallback10);
            this.addMedalShowTwoChampion.setOnClickListener(mCallback9);
            this.dorrorix3d.setOnClickListener(mCallback3);
            this.mapView.setOnClickListener(mCallback2);
            this.routeDescription.setOnClickListener(mCallback5);
            this.routeDescriptionMore.setOnClickListener(mCallback6);
            this.routeSegmentTopUserItem.setOnClickListener(mCallback7);
            this.routeTitle.setOnClickListener(mCallback1);
        }
        // Each write below uses exactly the mask of the read that produced its value; changing a
        // mask on one side only would write a default such as null or 0 over a good value.
        if ((dirtyFlags & 0x180001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentcount, routeInfoCommentCount);
        }
        if ((dirtyFlags & 0x100801L) != 0) {
            this.dorrorix3d.setVisibility(routeInfoThreedDorrorixVisiableGoneViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x100401L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dorrorixInfoAltitudeD, routeInfoAltitudeValue);
        }
        if ((dirtyFlags & 0x100101L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dorrorixInfoElevationGain, routeInfoElevationGain);
        }
        if ((dirtyFlags & 0x100201L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dorrorixInfoSlop, routeInfoSlop);
        }
        if ((dirtyFlags & 0x100021L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dorrorixNumber, routeInfoRouteNum);
        }
        // dorrorixNumber takes its text from routeNum (0x20) and its visibility from
        // routeNumVisiable (0x40) under separate masks, so hiding it keeps its text for when it is
        // shown again.
        if ((dirtyFlags & 0x100041L) != 0) {
            this.dorrorixNumber.setVisibility(routeInfoRouteNumVisiableGoneViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x100009L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.sportStyleImage, routeInfoSportStyleImage);
        }
        if ((dirtyFlags & 0x108001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routeDescription, routeInfoRouteDesc);
        }
        if ((dirtyFlags & 0x100081L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routeDistance, routeInfoDorrorixDistance);
        }
        if ((dirtyFlags & 0x110001L) != 0) {
            this.routeSegmentTopUserContainer.setVisibility(routeInfoSegmentUserContainerVisiableGoneViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x120001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routeSegmentTopUserName, routeInfoSegmentUserName);
        }
        if ((dirtyFlags & 0x140001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routeSegmentTopUserTime, routeInfoSegmentUserTime);
        }
        if ((dirtyFlags & 0x100011L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routeTitle, routeInfoRouteTitle);
        }
        if ((dirtyFlags & 0x102001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routeUsername, routeInfoRouteCreateUserName);
        }
        // User name text (0x2000) and color (0x4000) are written under separate masks, so a color
        // change leaves the text as it is.
        if ((dirtyFlags & 0x104001L) != 0) {
            this.routeUsername.setTextColor(routeInfoRouteCreateUserNameColor);
        }
        if ((dirtyFlags & 0x101001L) != 0) {
            // Runs on a full refresh, a model replacement or a change to
            // routeCreateUserClickEnable (0x1000); the same mCallback4 is passed every time, and
            // only the clickable state varies.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.routeUsername, mCallback4, routeInfoRouteCreateUserClickEnable);
        }
    }

    /**
     * Receives each tap with the source id of the callback that fired, 1 to 12, and any other id
     * does nothing. By view: routeTitle 1, mapView 2, dorrorix3d 3, routeUsername 4,
     * routeDescription 5, routeDescriptionMore 6, routeSegmentTopUserItem 7, and the five medal
     * views 8 to 12. Each branch copies the fields into locals so the null check and the call see
     * the same listener.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    // Title taps (id 1) and the description-more tap (id 6) carry no Dorrorix; the
                    // other view taps, ids 2 to 5 and 7, pass whatever mDorrorix holds at tap
                    // time.
                    handle.routeTitleClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // dorrorix
                im.xingzhe.model.database.Dorrorix dorrorix = mDorrorix;
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    // dorrorix is passed even when null, so handlers must accept null.
                    handle.onMapViewClick(dorrorix);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // dorrorix
                im.xingzhe.model.database.Dorrorix dorrorix = mDorrorix;
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    handle.show3DDorrorix(dorrorix);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // dorrorix
                im.xingzhe.model.database.Dorrorix dorrorix = mDorrorix;
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    handle.onRouteUserClick(dorrorix);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // dorrorix
                im.xingzhe.model.database.Dorrorix dorrorix = mDorrorix;
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    handle.onRouteDescClick(dorrorix);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    handle.onRouteDescMoreClick();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // dorrorix
                im.xingzhe.model.database.Dorrorix dorrorix = mDorrorix;
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    handle.onSegmentUserItemClick(dorrorix);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    // Medal source ids 8 to 12 map to indexes 0 to 4 as id minus 8, following the
                    // medal views One, Two, Three, Four, Five; for example
                    // addMedalShowThreeChampion carries mCallback10 and reports 2.
                    handle.showMedalDetail(0);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    handle.showMedalDetail(1);
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    handle.showMedalDetail(2);
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    handle.showMedalDetail(3);
                }
                break;
            }
            case 12: {
                // localize variables for thread safety
                // handle
                RouteClickListener handle = mHandle;

                if (handle != null) {
                    handle.showMedalDetail(4);
                }
                break;
            }
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x100000.
     * Every read and write in this class holds the instance lock, which makes the take-and-clear
     * in executeBindings atomic against the setters.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
