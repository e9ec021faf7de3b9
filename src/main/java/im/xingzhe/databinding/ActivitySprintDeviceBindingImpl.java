/*
 * Binds the Sprint device home screen to a SprintHomeViewModel and a SprintActionHandler. Setters
 * and view-model change callbacks OR bits into mDirtyFlags and ask for a rebind. executeBindings
 * later takes and clears those bits under the lock and reads only the model properties whose bits
 * are set. It then pushes visibilities, texts, the logo drawable and sync progress into the views.
 * Ten ViewClickCallback listeners, each with its own source id, are attached on the full rebind
 * and send every click through _internalCallbackOnClick to the handler that is current when the
 * click happens.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivitySprintDeviceBindingImpl extends ActivitySprintDeviceBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        // These views are located by resource id rather than by tag. The value is the slot each
        // one takes in the bindings array, so the maps and settings remainder views land in slots
        // 18 and 19.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ct_sprint_action_item_maps_remainder, 18);
        sViewsWithIds.put(R.id.ct_sprint_action_item_settings_remainder, 19);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    @NonNull
    private final android.widget.ImageView logoImage;
    @NonNull
    private final android.widget.LinearLayout settingsItem;
    @NonNull
    private final android.widget.LinearLayout upgradeLayout;
    @NonNull
    private final android.widget.LinearLayout aboutItem;
    @NonNull
    private final android.widget.TextView aboutText;
    @NonNull
    private final android.widget.LinearLayout contactItem;
    @NonNull
    private final android.widget.TextView userManualItem;
    @NonNull
    private final android.widget.TextView searchItem;
    @NonNull
    private final android.widget.FrameLayout disconnectItem;
    @NonNull
    private final android.widget.LinearLayout historyItem;
    @NonNull
    private final android.widget.FrameLayout recordsLayout;
    @NonNull
    private final android.widget.TextView allSyncedText;
    @NonNull
    private final android.widget.TextView syncingText;
    @NonNull
    private final android.widget.TextView unsyncedRecordsText;
    @NonNull
    private final android.widget.ProgressBar syncProgress;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public ActivitySprintDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Resolves the layout's views into one 20-slot array, indexed 0 to 19, before the private
        // constructor casts them into fields. The index each field reads must match the slot that
        // was filled for that view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivitySprintDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of one means that only the view model, registered as local field 0 in
        // setViewModel, is watched for property changes.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[19]
            );
        this.ctSprintActionItemMaps.setTag(null);
        this.ctSprintActionItemNavigation.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.logoImage = (android.widget.ImageView) bindings[1];
        this.logoImage.setTag(null);
        this.settingsItem = (android.widget.LinearLayout) bindings[12];
        this.settingsItem.setTag(null);
        this.upgradeLayout = (android.widget.LinearLayout) bindings[13];
        this.upgradeLayout.setTag(null);
        this.aboutItem = (android.widget.LinearLayout) bindings[14];
        this.aboutItem.setTag(null);
        this.aboutText = (android.widget.TextView) bindings[15];
        this.aboutText.setTag(null);
        this.contactItem = (android.widget.LinearLayout) bindings[16];
        this.contactItem.setTag(null);
        this.userManualItem = (android.widget.TextView) bindings[17];
        this.userManualItem.setTag(null);
        this.searchItem = (android.widget.TextView) bindings[2];
        this.searchItem.setTag(null);
        this.disconnectItem = (android.widget.FrameLayout) bindings[3];
        this.disconnectItem.setTag(null);
        this.historyItem = (android.widget.LinearLayout) bindings[4];
        this.historyItem.setTag(null);
        this.recordsLayout = (android.widget.FrameLayout) bindings[5];
        this.recordsLayout.setTag(null);
        this.allSyncedText = (android.widget.TextView) bindings[6];
        this.allSyncedText.setTag(null);
        this.syncingText = (android.widget.TextView) bindings[7];
        this.syncingText.setTag(null);
        this.unsyncedRecordsText = (android.widget.TextView) bindings[8];
        this.unsyncedRecordsText.setTag(null);
        this.syncProgress = (android.widget.ProgressBar) bindings[9];
        this.syncProgress.setTag(null);
        // Stores this binding on the root view. It runs after all the casts, so a failed cast
        // leaves the root without it.
        setRootTag(root);
        // listeners
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        // The number passed with each listener is the source id that _internalCallbackOnClick
        // switches on: 1 search, 2 disconnect, 3 history, 4 sync from the unsynced text, 5
        // navigation, 6 maps, 7 settings, 8 about, 9 contact and 10 user manual.
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 10);
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        // Schedules the first full binding pass. It comes after every listener field is set
        // because that pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR. Every property mask tested in executeBindings
                // includes 0x200, so this value alone rewrites every view and attaches the
                // listeners. Any bits left pending by earlier setters are dropped, and the full
                // pass re-reads everything anyway.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit not yet consumed by executeBindings counts as a pending rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable by its numeric id: 2 goes to setActionHandler and 265 goes to
        // setViewModel. Any other id leaves the binding untouched and returns false. A value of
        // the wrong type makes the cast throw ClassCastException.
        boolean variableSet = true;
        // actionHandler
        if (2 == variableId) {
            setActionHandler((im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler) variable);
        }
        // viewModel
        else if (265 == variableId) {
            setViewModel((im.xingzhe.databinding.sprint.SprintHomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // Bit 0x2 lies outside the 0x3fd mask, so a handler change alone rereads no view-model
            // property. Clicks still reach the new handler because each callback reads
            // mActionHandler when it fires.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable im.xingzhe.databinding.sprint.SprintHomeViewModel ViewModel) {
        // Moves change observation from the previous model to this one under local field 0, so its
        // property changes arrive in onFieldChange. Passing null only stops observing.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(265);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is ever registered, so every other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((im.xingzhe.databinding.sprint.SprintHomeViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(im.xingzhe.databinding.sprint.SprintHomeViewModel ViewModel, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // connected
        else if (fieldId == 47) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // totalRecords
        else if (fieldId == 245) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // unsyncedRecords
        else if (fieldId == 253) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // syncing
        else if (fieldId == 236) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // progress
        else if (fieldId == 173) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // needUpgrade
        else if (fieldId == 157) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // showAboutSprintFlag
        else if (fieldId == 212) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // Any other property does not affect this layout, so false is returned and nothing is
        // rebuilt.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under one lock means a change reported while this pass
            // runs sets fresh bits. That change then schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once, so every property in this pass comes from the same reference.
        // With a null model, each safeUnbox falls back to 0 or false.
        im.xingzhe.databinding.sprint.SprintHomeViewModel viewModel = this.mViewModel;
        boolean recordsVisible = true;
        int progressValue = 0;
        java.lang.Boolean viewModelSyncing = null;
        java.lang.String recordSyncingDescription = null;
        java.lang.String unsyncedRecordDescription = null;
        boolean noUnsyncedRecords = false;
        boolean hasUnsyncedRecords = false;
        android.graphics.drawable.Drawable logoDrawable = null;
        int searchItemVisibility = 0;
        int disconnectItemVisibility = 0;
        int upgradeLayoutVisibility = 0;
        int syncingVisibility = 0;
        int aboutTextVisibility = 0;
        boolean connected = false;

        // 0x3fd is every stored bit except 0x2, the action handler, which no view value depends
        // on.
        if ((dirtyFlags & 0x3fdL) != 0) {
            // The mask 0x241 covers a full refresh, the whole model, or progress. A null progress
            // unboxes to 0.
            if ((dirtyFlags & 0x241L) != 0) {
                // read viewModel.progress
                progressValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getProgress() : null);
            }
            if ((dirtyFlags & 0x281L) != 0) {
                // read viewModel.needUpgrade
                boolean needUpgrade = androidx.databinding.ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getNeedUpgrade() : null);
                // Bits from 0x400 upward are never stored in mDirtyFlags. They live only in this
                // local copy and record which way a condition went, so later tests can check it;
                // for example, 0x80000000 means an upgrade is needed.
                dirtyFlags |= needUpgrade ? 0x80000000L : 0x40000000L;
                upgradeLayoutVisibility = needUpgrade ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x221L) != 0) {
                // viewModelSyncing is kept in an outer variable because the notSyncing step below
                // falls back to it when there is no model.
                if (viewModel != null) {
                    // read viewModel.syncing
                    viewModelSyncing = viewModel.getSyncing();
                }
                boolean syncing = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSyncing);
                dirtyFlags |= syncing ? 0x800L : 0x400L;
                syncingVisibility = syncing ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x231L) != 0) {
                java.lang.Integer unsyncedRecords = null;
                if (viewModel != null) {
                    // read viewModel.unsyncedRecords
                    unsyncedRecords = viewModel.getUnsyncedRecords();
                }
                // The mask 0x211 limits string formatting to changes of unsyncedRecords or the
                // whole model. A syncing-only change still enters the outer block to recompute the
                // count flags, but the texts are left as they were.
                if ((dirtyFlags & 0x211L) != 0) {
                    recordSyncingDescription = syncingText.getResources().getString(R.string.device_sprint_home_record_syncing_fm, unsyncedRecords);
                    unsyncedRecordDescription = unsyncedRecordsText.getResources().getString(R.string.device_sprint_home_grid_history_unsynced_record, unsyncedRecords);
                }
                // A null count unboxes to 0 and counts as all synced. For 3 unsynced records,
                // hasUnsyncedRecords is true and bit 0x2000 is set. For 0, noUnsyncedRecords is
                // true and bit 0x8000000 is set. A negative count leaves both false, which later
                // hides both record texts.
                int unsyncedCount = androidx.databinding.ViewDataBinding.safeUnbox(unsyncedRecords);
                noUnsyncedRecords = unsyncedCount == 0;
                hasUnsyncedRecords = unsyncedCount > 0;
                dirtyFlags |= noUnsyncedRecords ? 0x8000000L : 0x4000000L;
                dirtyFlags |= hasUnsyncedRecords ? 0x2000L : 0x1000L;
            }
            // The mask 0x301 covers showAboutSprintFlag. A null flag unboxes to false and hides
            // the about text.
            if ((dirtyFlags & 0x301L) != 0) {
                // read viewModel.showAboutSprintFlag
                boolean showAboutSprint = androidx.databinding.ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getShowAboutSprintFlag() : null);
                dirtyFlags |= showAboutSprint ? 0x8000L : 0x4000L;
                aboutTextVisibility = showAboutSprint ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // The mask 0x20d covers connected and totalRecords, the two inputs of the records
            // panel, so connected is read even when only the total changed.
            if ((dirtyFlags & 0x20dL) != 0) {
                // read viewModel.connected
                connected = androidx.databinding.ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getConnected() : null);
                // The logo and the search/disconnect swap depend on connected alone (mask 0x205),
                // so a change to totalRecords alone skips them.
                if ((dirtyFlags & 0x205L) != 0) {
                    dirtyFlags |= connected ? 0x2880000L : 0x1440000L;
                }
                // Bit 0x200000 records a true connection. The records-panel test below reads this
                // bit.
                dirtyFlags |= connected ? 0x200000L : 0x100000L;
                if ((dirtyFlags & 0x205L) != 0) {
                    // When connected, the normal logo and the disconnect item show and search is
                    // hidden. When disconnected, the other logo and search show and disconnect is
                    // hidden.
                    logoDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(logoImage.getContext(), connected ? R.drawable.ic_sprint_home_logo : R.drawable.ic_sprint_home_logo_disconnected);
                    searchItemVisibility = connected ? android.view.View.GONE : android.view.View.VISIBLE;
                    disconnectItemVisibility = connected ? android.view.View.VISIBLE : android.view.View.GONE;
                }
            }
        }
        boolean notSyncing = false;
        // This block is reached only when the count step set 0x8000000 (no unsynced records) or
        // 0x2000 (some unsynced), meaning the count was read in this pass and is not negative.
        if ((dirtyFlags & 0x8002000L) != 0) {
            // With a model, the syncing state is read again. Without one, the earlier value is
            // null, unboxes to false, and notSyncing becomes true.
            boolean syncing = androidx.databinding.ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getSyncing() : viewModelSyncing);
            if ((dirtyFlags & 0x221L) != 0) {
                dirtyFlags |= syncing ? 0x800L : 0x400L;
            }
            notSyncing = !syncing;
        }
        // the records panel needs a connection and a known record total
        if ((dirtyFlags & 0x200000L) == 0 || (viewModel != null ? viewModel.getTotalRecords() : null) == null) {
            recordsVisible = false;
        }
        int unsyncedRecordsTextVisibility = 0;
        int allSyncedTextVisibility = 0;
        if ((dirtyFlags & 0x231L) != 0) {
            // A record text shows only while not syncing. With 3 unsynced records and syncing
            // false, the unsynced text shows and the all-synced text is hidden. With 0 unsynced
            // records, the all-synced text shows. While syncing, both are hidden and the syncing
            // text and bar are shown instead.
            boolean showUnsynced = hasUnsyncedRecords ? notSyncing : false;
            boolean showAllSynced = noUnsyncedRecords ? notSyncing : false;
            dirtyFlags |= showUnsynced ? 0x200000000L : 0x100000000L;
            dirtyFlags |= showAllSynced ? 0x20000000L : 0x10000000L;
            unsyncedRecordsTextVisibility = showUnsynced ? android.view.View.VISIBLE : android.view.View.GONE;
            allSyncedTextVisibility = showAllSynced ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        int recordsLayoutVisibility = 0;
        // recordsVisible is already false when the connected bit or totalRecords is missing, and
        // the connected check here repeats that rule for the value read in this pass. For example,
        // connected with totalRecords 12 shows the panel, while connected with a null total hides
        // it.
        if ((dirtyFlags & 0x20dL) != 0) {
            if (!connected) {
                recordsVisible = false;
            }
            dirtyFlags |= recordsVisible ? 0x20000L : 0x10000L;
            recordsLayoutVisibility = recordsVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // Listeners are attached only on a full refresh and are never removed. A click with no
        // handler set does nothing.
        if ((dirtyFlags & 0x200L) != 0) {
            this.ctSprintActionItemMaps.setOnClickListener(mCallback6);
            this.ctSprintActionItemNavigation.setOnClickListener(mCallback5);
            this.settingsItem.setOnClickListener(mCallback7);
            this.aboutItem.setOnClickListener(mCallback8);
            this.contactItem.setOnClickListener(mCallback9);
            this.userManualItem.setOnClickListener(mCallback10);
            this.searchItem.setOnClickListener(mCallback1);
            this.disconnectItem.setOnClickListener(mCallback2);
            this.historyItem.setOnClickListener(mCallback3);
            this.unsyncedRecordsText.setOnClickListener(mCallback4);
        }
        // Each write below uses the same mask its value was computed under. A view is therefore
        // touched only when one of its inputs changed, and never receives the default 0 or null of
        // a block that was skipped.
        if ((dirtyFlags & 0x205L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.logoImage, logoDrawable);
            this.searchItem.setVisibility(searchItemVisibility);
            this.disconnectItem.setVisibility(disconnectItemVisibility);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            this.upgradeLayout.setVisibility(upgradeLayoutVisibility);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            this.aboutText.setVisibility(aboutTextVisibility);
        }
        if ((dirtyFlags & 0x20dL) != 0) {
            this.recordsLayout.setVisibility(recordsLayoutVisibility);
        }
        if ((dirtyFlags & 0x231L) != 0) {
            this.allSyncedText.setVisibility(allSyncedTextVisibility);
            this.unsyncedRecordsText.setVisibility(unsyncedRecordsTextVisibility);
        }
        // The syncing text and the unsynced text are both formatted from the same unsyncedRecords
        // value.
        if ((dirtyFlags & 0x211L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.syncingText, recordSyncingDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unsyncedRecordsText, unsyncedRecordDescription);
        }
        // The syncing text and the progress bar share one visibility, shown only while syncing.
        if ((dirtyFlags & 0x221L) != 0) {
            this.syncingText.setVisibility(syncingVisibility);
            this.syncProgress.setVisibility(syncingVisibility);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            this.syncProgress.setProgress(progressValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches on the source id given to each ViewClickCallback in the constructor. In each
        // case the handler is copied to a local before the null check, so a concurrent
        // setActionHandler(null) cannot fall between the check and the call. When no handler is
        // set, the click is ignored.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler actionHandler = this.mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.disconnect();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler actionHandler = this.mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickNavigationBtn();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler actionHandler = this.mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.searchSprint();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler actionHandler = this.mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickMapBtn();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler actionHandler = this.mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickHistoryBtn();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler actionHandler = this.mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickSettingBtn();
                }
                break;
            }
            // Source 4 is the unsynced-records text, so tapping the unsynced count starts a sync.
            case 4: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.sync();
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler actionHandler = this.mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.userManual();
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler actionHandler = this.mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.contactUs();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.activity.bluetooth.SprintActivity.SprintActionHandler actionHandler = this.mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.aboutSprint();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
