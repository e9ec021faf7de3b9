/*
 * Connects the route-building screen's layout to three bindable values and one click handler. Each
 * setter records a dirty bit under a lock and requests a rebind. executeBindings later reads and
 * clears those bits and updates only the views whose inputs changed. The isPreview value drives
 * the visibility of the preview views, and the opposite visibility of the line-type row, while
 * routeLineType drives the line-type icon and text. Eleven click listeners all forward to
 * _internalCallbackOnClick with distinct ids; it reads the current action handler at click time
 * and calls the matching method on it.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivityLordevioBuildBindingImpl extends ActivityLordevioBuildBinding  implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * No included layouts are used, so the view lookup in the public constructor passes null for
     * them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no binding expression, mapped to slots 16 to 28 of the
        // bindings array. Slots 0 to 15 hold the views that do take expressions or listeners and
        // whose tags the private constructor clears. Together the two ranges fill the 29 slots
        // requested in the public constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.map_container_route, 16);
        sViewsWithIds.put(R.id.fl_save, 17);
        sViewsWithIds.put(R.id.btn_save, 18);
        sViewsWithIds.put(R.id.progress_save, 19);
        sViewsWithIds.put(R.id.item_distance, 20);
        sViewsWithIds.put(R.id.item_distance_unit, 21);
        sViewsWithIds.put(R.id.item_elevation_gain, 22);
        sViewsWithIds.put(R.id.item_elevation_gain_unit, 23);
        sViewsWithIds.put(R.id.item_avg_grade, 24);
        sViewsWithIds.put(R.id.item_avg_grade_unit, 25);
        sViewsWithIds.put(R.id.route_altitude_chart_view, 26);
        sViewsWithIds.put(R.id.recycler_view, 27);
        sViewsWithIds.put(R.id.view_target, 28);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    /**
     * These bound views are held only in this class, not passed to the superclass constructor.
     * backIcon, planTypeIcon and llLineType also receive click listeners in executeBindings.
     */
    @NonNull
    private final android.widget.ImageView backIcon;
    @NonNull
    private final android.widget.ImageView planTypeIcon;
    @NonNull
    private final android.widget.LinearLayout llPreviewBar;
    @NonNull
    private final android.widget.LinearLayout llLineType;
    @NonNull
    private final android.widget.ImageView lineTypeIcon;
    @NonNull
    private final android.widget.TextView lineTypeText;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener previewListener;
    /**
     * Each listener wraps this binding with its own source id from 1 to 11, so one dispatch method
     * can tell clicks apart. They are created once in the constructor and attached only when bit
     * 0x8 is dirty.
     */
    @Nullable
    private final android.view.View.OnClickListener planTypeListener;
    @Nullable
    private final android.view.View.OnClickListener moveToRouteBoundListener;
    @Nullable
    private final android.view.View.OnClickListener goQuestionListener;
    @Nullable
    private final android.view.View.OnClickListener confirmListener;
    @Nullable
    private final android.view.View.OnClickListener navBackListener;
    @Nullable
    private final android.view.View.OnClickListener landingPointListener;
    @Nullable
    private final android.view.View.OnClickListener lineTypeListener;
    @Nullable
    private final android.view.View.OnClickListener mapTileListener;
    @Nullable
    private final android.view.View.OnClickListener searchListener;
    @Nullable
    private final android.view.View.OnClickListener backToEditListener;

    /**
     * Locates all 29 views in the inflated hierarchy in one pass, then hands the resulting array
     * to the private constructor, which casts each slot to its view type.
     */
    public ActivityLordevioBuildBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ActivityLordevioBuildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because no bound value is observed for changes. The order of the
        // view arguments must match the superclass constructor, and each slot index must match the
        // position the lookup gave that view.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[18]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.ProgressBar) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (im.xingzhe.view.line.LordeVioAltitudeChartView) bindings[26]
            , (android.view.View) bindings[28]
            );
        // Clears the binding tags the layout placed on the bound views so they do not linger as
        // view tags after lookup.
        this.btnBackToEdit.setTag(null);
        this.btnConfirm.setTag(null);
        this.btnLandingPoint.setTag(null);
        this.btnPreviewRoute.setTag(null);
        this.llMapTile.setTag(null);
        this.llPreView.setTag(null);
        this.llQuestion.setTag(null);
        this.llSearchLordeVio.setTag(null);
        this.llShowLine.setTag(null);
        rootFrame = (android.widget.FrameLayout) bindings[0];
        rootFrame.setTag(null);
        backIcon = (android.widget.ImageView) bindings[1];
        backIcon.setTag(null);
        planTypeIcon = (android.widget.ImageView) bindings[10];
        planTypeIcon.setTag(null);
        llPreviewBar = (android.widget.LinearLayout) bindings[13];
        llPreviewBar.setTag(null);
        llLineType = (android.widget.LinearLayout) bindings[7];
        llLineType.setTag(null);
        lineTypeIcon = (android.widget.ImageView) bindings[8];
        lineTypeIcon.setTag(null);
        lineTypeText = (android.widget.TextView) bindings[9];
        lineTypeText.setTag(null);
        // Tags the root view with this binding so a later lookup on the same root can return it.
        setRootTag(root);
        // listeners
        previewListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        // The ids here must agree with the cases in _internalCallbackOnClick; for example, id 9 is
        // the listener attached to btnPreviewRoute and ends in onPreview.
        planTypeListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        moveToRouteBoundListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        goQuestionListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        confirmListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 11);
        navBackListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        landingPointListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        lineTypeListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mapTileListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        searchListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        backToEditListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 10);
        // Runs last so every view and listener field is set before the first rebind. It replaces
        // the all-ones starting value of mDirtyFlags with 0x8, which forces a full bind on the
        // first executeBindings.
        invalidateAll();
    }

    /**
     * Sets only bit 0x8 rather than all value bits. Every mask in executeBindings (0xa, 0x8, 0x9)
     * includes 0x8, so this one bit refreshes visibility, listeners and line type together.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still set, that is, from construction until the next
     * executeBindings clears them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a generic variable id to the typed setter. A value of the wrong type throws
     * ClassCastException from the cast, and an unknown id returns false without changing anything.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 190 routeLineType, 123 isPreview, 2 actionHandler
        if (190 == variableId) {
            setRouteLineType((java.lang.Integer) variable);
        }
        else if (123 == variableId) {
            setIsPreview((java.lang.Boolean) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: store the value, set its dirty bit under the lock,
     * notify listeners of the property id, then request a rebind. Setting the same value again
     * still marks it dirty and rebinds.
     */
    @Override
    public void setRouteLineType(@Nullable java.lang.Integer RouteLineType) {
        this.mRouteLineType = RouteLineType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(190);
        super.requestRebind();
    }
    @Override
    public void setIsPreview(@Nullable java.lang.Boolean IsPreview) {
        this.mIsPreview = IsPreview;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(123);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is set here, but no mask in executeBindings includes it, so changing the handler
     * causes no view work. The click dispatcher reads mActionHandler at click time instead.
     */
    @Override
    public void setActionHandler(@Nullable im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Always false, since this binding has no observable local fields to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes a snapshot of the dirty bits and clears them under the lock, then works only from the
     * snapshot. A setter that runs meanwhile sets a fresh bit for the next pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each value once so every view updated in this pass sees the same one.
        java.lang.Integer routeLineType = this.mRouteLineType;
        java.lang.Boolean isPreview = this.mIsPreview;
        // Mask 0xa is isPreview (0x2) plus the full-refresh bit (0x8). For example, after
        // setIsPreview(true) the snapshot is 0x2: 0x2 & 0xa is nonzero, so this block runs, while
        // 0x2 & 0x8 and 0x2 & 0x9 are zero, so listeners and line type are left alone.
        if ((dirtyFlags & 0xaL) != 0) {
            im.xingzhe.databinding.BindingAdapters.visibility(this.llPreView, isPreview);
            im.xingzhe.databinding.BindingAdapters.visibility(this.llPreviewBar, isPreview);
            // The line-type row gets the inverse of isPreview. safeUnbox turns a null isPreview
            // into false, so with no value set the row is given true.
            im.xingzhe.databinding.BindingAdapters.visibility(this.llLineType, androidx.databinding.ViewDataBinding.safeUnbox(isPreview)?false:true);
        }
        // Listeners are attached only on a full refresh, since the listener objects never change
        // after construction.
        if ((dirtyFlags & 0x8L) != 0) {
            this.btnBackToEdit.setOnClickListener(this.backToEditListener);
            this.btnConfirm.setOnClickListener(this.confirmListener);
            this.btnLandingPoint.setOnClickListener(this.landingPointListener);
            this.btnPreviewRoute.setOnClickListener(this.previewListener);
            this.llMapTile.setOnClickListener(this.mapTileListener);
            this.llQuestion.setOnClickListener(this.goQuestionListener);
            this.llSearchLordeVio.setOnClickListener(this.searchListener);
            this.llShowLine.setOnClickListener(this.moveToRouteBoundListener);
            this.backIcon.setOnClickListener(this.navBackListener);
            this.planTypeIcon.setOnClickListener(this.planTypeListener);
            this.llLineType.setOnClickListener(this.lineTypeListener);
        }
        // Mask 0x9 is routeLineType (0x1) plus the full-refresh bit. A null routeLineType is
        // unboxed to 0 before it reaches the two adapters.
        if ((dirtyFlags & 0x9L) != 0) {
            im.xingzhe.databinding.BindingAdapters.setBuildRouteLineType(this.lineTypeIcon, androidx.databinding.ViewDataBinding.safeUnbox(routeLineType));
            im.xingzhe.databinding.BindingAdapters.setBuildRouteLineTypeText(this.lineTypeText, androidx.databinding.ViewDataBinding.safeUnbox(routeLineType));
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mActionHandler to a local once and checks it for null, so a click
        // before any handler is set does nothing, and the call uses a single read of the field. A
        // source id outside 1 to 11 matches no case and is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    // Id 1 comes from navBackListener, the listener set on backIcon.
                    actionHandler.onNavBack();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.onSearch();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.onGoQuestion();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.onChangeMapTile();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.onMoveToRouteBound();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.onLineTypeChoose();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.onPlanTypeQuestion();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.onLandingPoint();
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.onPreview();
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    // Id 10 comes from backToEditListener on btnBackToEdit; id 11, below, comes
                    // from confirmListener on btnConfirm.
                    actionHandler.onBackToEdit();
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.lordevio.create.LordeVioBuildActivity.ActionHandler2 actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.onConfirmLordevio();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): routeLineType
        flag 1 (0x2L): isPreview
        flag 2 (0x4L): actionHandler
        flag 3 (0x8L): null
    flag mapping end*/
}
