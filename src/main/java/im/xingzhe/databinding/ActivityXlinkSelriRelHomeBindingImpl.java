/*
 * Maps forty-three slots of the inflated tree into the parent's forty-two view fields and the
 * local root, creates the fifteen click callbacks in the constructor, and attaches them on the
 * first executeBindings. Two dirty bits drive rebinding: bit 1 (0x2) comes only from invalidateAll
 * and is the one that attaches listeners, while bit 0 (0x1) comes from setActionHandler. Swapping
 * the handler needs no listener change, because each click reads mActionHandler afresh in
 * _internalCallbackOnClick and does nothing while it is null. The handler arrives through
 * setActionHandler directly or through setVariable with id 2.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Binds the bike computer home layout and routes clicks from fifteen views to a
 * SelriRelActions handler. All fifteen share one listener interface, and each click is told
 * apart by the source id given to its ViewClickCallback.
 */
public class ActivityXlinkSelriRelHomeBindingImpl extends ActivityXlinkSelriRelHomeBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * The layout includes no other layouts, so mapBindings gets no include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids take slots 16 to 42 in layout order; slot 0 is the root and slots 1 to 15
        // are the tagged clickable views, 43 slots in all.
        sViewsWithIds.put(R.id.tv_title, 16);
        sViewsWithIds.put(R.id.swipeRefresh, 17);
        sViewsWithIds.put(R.id.img_device, 18);
        sViewsWithIds.put(R.id.ll_device_state, 19);
        sViewsWithIds.put(R.id.device_connected_symbol, 20);
        sViewsWithIds.put(R.id.tv_device_state, 21);
        sViewsWithIds.put(R.id.progress_connecting, 22);
        sViewsWithIds.put(R.id.device_action_action_panel, 23);
        sViewsWithIds.put(R.id.tv_sync_count, 24);
        sViewsWithIds.put(R.id.progress_syncing, 25);
        sViewsWithIds.put(R.id.tv_last_sync_time, 26);
        sViewsWithIds.put(R.id.row_navigation_actions, 27);
        sViewsWithIds.put(R.id.iv_ro_nav_icon, 28);
        sViewsWithIds.put(R.id.tv_ro_nav_text, 29);
        sViewsWithIds.put(R.id.iv_nav_icon, 30);
        sViewsWithIds.put(R.id.tv_nav_text, 31);
        sViewsWithIds.put(R.id.control_drag_stop_view, 32);
        sViewsWithIds.put(R.id.ll_connect_lost, 33);
        sViewsWithIds.put(R.id.tvHowToRebootBLE, 34);
        sViewsWithIds.put(R.id.ll_menu, 35);
        sViewsWithIds.put(R.id.tv_storage, 36);
        sViewsWithIds.put(R.id.row_auto_sync_workouts, 37);
        sViewsWithIds.put(R.id.switch_auto_sync_workouts, 38);
        sViewsWithIds.put(R.id.rowEphemerisSync, 39);
        sViewsWithIds.put(R.id.tv_ephemeris_expires_in, 40);
        sViewsWithIds.put(R.id.tv_device_firm_ware_version, 41);
        sViewsWithIds.put(R.id.tv_go_firmware_update, 42);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    /**
     * The number in each callback's name is unrelated to the source id it carries: mCallback44
     * carries id 1 and mCallback30 carries id 9.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback44;
    @Nullable
    private final android.view.View.OnClickListener mCallback36;
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    @Nullable
    private final android.view.View.OnClickListener mCallback34;
    @Nullable
    private final android.view.View.OnClickListener mCallback41;
    @Nullable
    private final android.view.View.OnClickListener mCallback31;
    @Nullable
    private final android.view.View.OnClickListener mCallback33;
    @Nullable
    private final android.view.View.OnClickListener mCallback39;
    @Nullable
    private final android.view.View.OnClickListener mCallback37;
    @Nullable
    private final android.view.View.OnClickListener mCallback35;
    @Nullable
    private final android.view.View.OnClickListener mCallback38;
    @Nullable
    private final android.view.View.OnClickListener mCallback42;
    @Nullable
    private final android.view.View.OnClickListener mCallback43;
    @Nullable
    private final android.view.View.OnClickListener mCallback40;

    public ActivityXlinkSelriRelHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private ActivityXlinkSelriRelHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order, not slot order: the first argument is the
        // DragStopView in slot 32 and the second the LinearLayout in slot 23, so each slot index
        // must stay paired with its parameter position.
        super(bindingComponent, root, 0
            , (im.xingzhe.view.sport.DragStopView) bindings[32]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[19]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[35]
            , (android.widget.ProgressBar) bindings[22]
            , (android.widget.ProgressBar) bindings[25]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[8]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[37]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[39]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[13]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[15]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[27]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[9]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[12]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[10]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[17]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[38]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[31]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[29]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[16]
            , (android.widget.Button) bindings[7]
            );
        // Clears the binding tags on the fifteen clickable views and then on the root, so getTag
        // on them returns null from here on.
        this.imageSyncEphemeris.setTag(null);
        this.imgOption.setTag(null);
        this.rootView = (android.widget.LinearLayout) bindings[0];
        this.rootView.setTag(null);
        this.rowAutoSyncStorageUsage.setTag(null);
        this.rowFirmwareUpgradeDfuFile.setTag(null);
        this.rowHelpCenter.setTag(null);
        this.rowManual.setTag(null);
        this.rowPanels.setTag(null);
        this.rowSetting.setTag(null);
        this.rowXButtonCustom.setTag(null);
        this.tvCancelSync.setTag(null);
        this.tvDevices.setTag(null);
        this.tvQuickNav.setTag(null);
        this.tvReConnect.setTag(null);
        this.tvLordevioNav.setTag(null);
        this.tvUpdate.setTag(null);
        // Attaches this binding to the root so binding lookups on that view return it.
        setRootTag(root);
        // listeners
        mCallback32 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mCallback44 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback36 = new im.xingzhe.generated.callback.ViewClickCallback(this, 13);
        mCallback30 = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        mCallback34 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback41 = new im.xingzhe.generated.callback.ViewClickCallback(this, 14);
        mCallback31 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback33 = new im.xingzhe.generated.callback.ViewClickCallback(this, 10);
        mCallback39 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback37 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback35 = new im.xingzhe.generated.callback.ViewClickCallback(this, 15);
        mCallback38 = new im.xingzhe.generated.callback.ViewClickCallback(this, 11);
        mCallback42 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback43 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback40 = new im.xingzhe.generated.callback.ViewClickCallback(this, 12);
        // Runs after all callbacks exist; it only sets bit 1 and schedules the rebind, and the
        // listeners are attached during that run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags rather than OR-ing them. mDirtyFlags is declared at the end
                // of the class but is still initialized to all ones before any constructor body
                // runs, and this narrows it to 0x2, leaving bit 0 clear.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while either bit is pending, for example 0x1 right after setActionHandler until
            // the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 2 is recognised, the same id setActionHandler passes to notifyPropertyChanged.
        // Any other id returns false so callers know nothing was set, and a value of another type
        // fails the cast with ClassCastException.
        if (2 == variableId) {
            setActionHandler((im.xingzhe.xlink.home.selrirel.SelriRelActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable im.xingzhe.xlink.home.selrirel.SelriRelActions ActionHandler) {
        // Written outside the lock; clicks read it without the lock too, copying it into a local
        // once per click.
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // Bit 0 records the change, but executeBindings only acts on bit 1, so the rebind this
            // requests attaches nothing; the new handler simply serves the next click.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 2 changed before the rebind is requested.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the flags under the lock, so a bit set while this run is in progress
        // survives for the next run instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // True after invalidateAll (flags 0x2), false after setActionHandler alone (flags 0x1);
        // repeat full invalidations set each view's listener to the same instance again.
        if ((dirtyFlags & 0x2L) != 0) {

            // These pairings and the switch below decide each view's action: tvDevices gets
            // mCallback44, id 1, which calls back(), and rowSetting gets mCallback40, id 12, which
            // calls onGoSettings().
            this.imageSyncEphemeris.setOnClickListener(mCallback38);
            this.imgOption.setOnClickListener(mCallback31);
            this.rowAutoSyncStorageUsage.setOnClickListener(mCallback42);
            this.rowFirmwareUpgradeDfuFile.setOnClickListener(mCallback36);
            this.rowHelpCenter.setOnClickListener(mCallback35);
            this.rowManual.setOnClickListener(mCallback41);
            this.rowPanels.setOnClickListener(mCallback30);
            this.rowSetting.setOnClickListener(mCallback40);
            this.rowXButtonCustom.setOnClickListener(mCallback33);
            this.tvCancelSync.setOnClickListener(mCallback37);
            this.tvDevices.setOnClickListener(mCallback44);
            this.tvQuickNav.setOnClickListener(mCallback32);
            this.tvReConnect.setOnClickListener(mCallback34);
            this.tvLordevioNav.setOnClickListener(mCallback43);
            this.tvUpdate.setOnClickListener(mCallback39);
        }
    }
    /**
     * Every callback funnels here with its source id; the handler is copied to a local first so a
     * concurrent setActionHandler cannot swap it between the null check and the call.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actionHandler
        im.xingzhe.xlink.home.selrirel.SelriRelActions actionHandler = mActionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;



        // With no handler set, a click is dropped with no call and no error.
        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        if (actionHandlerJavaLangObjectNull) {


            // The constructor assigns only ids 1 to 15 and each has a case; any other id would do
            // nothing.
            switch(sourceId) {
                case 1: {
                    actionHandler.back();
                    break;
                }
                case 2: {
                    actionHandler.showOptionMenu();
                    break;
                }
                // Id 3 comes from mCallback37 on tvCancelSync.
                case 3: {
                    actionHandler.cancelSync();
                    break;
                }
                case 4: {
                    actionHandler.onGoLordeVio();
                    break;
                }
                case 5: {
                    actionHandler.quickNav();
                    break;
                }
                case 6: {
                    actionHandler.connect();
                    break;
                }
                case 7: {
                    actionHandler.onGoDfuFirmware();
                    break;
                }
                case 8: {
                    actionHandler.onGoStorage();
                    break;
                }
                case 9: {
                    actionHandler.onGoDataLayer();
                    break;
                }
                case 10: {
                    actionHandler.onGoXKeyLayout();
                    break;
                }
                // Id 11 comes from mCallback38 on imageSyncEphemeris.
                case 11: {
                    actionHandler.syncEphemerisDataManually();
                    break;
                }
                case 12: {
                    actionHandler.onGoSettings();
                    break;
                }
                // Id 13 comes from mCallback36 on rowFirmwareUpgradeDfuFile, while id 7 from
                // tvUpdate goes to onGoDfuFirmware instead.
                case 13: {
                    actionHandler.onGoFirmware();
                    break;
                }
                case 14: {
                    actionHandler.onGoManualBook();
                    break;
                }
                // Id 15 comes from mCallback35 on rowHelpCenter.
                case 15: {
                    actionHandler.onGoSupport();
                    break;
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
