/*
 * Binds a firmware upgrade screen to a SprintFirmwareUpdateModel and an UpgradeController. The
 * model's flags choose which of the init, upgrading and result sections show, and which success or
 * failure texts and icon appear; two buttons send clicks back to the controller. Setters and model
 * change notifications only OR bits into mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the lock, calls only the model getters those bits need, and
 * writes only the affected views. The controller is never read while binding; it is read per click
 * in _internalCallbackOnClick.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;

import com.github.lzyzsd.circleprogress.DonutProgress;

import im.xingzhe.R;

public class ActivitySprintFirmwareUpdateBindingImpl extends ActivitySprintFirmwareUpdateBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * No included layouts, so mapBindings only collects the tagged views and the views listed in
     * the id table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludedLayouts = null;

        // Maps ids of views that carry no binding expression to their slot in the bindings array.
        // Slots 12 to 18 follow the tagged views in slots 0 to 11, which is why the constructor
        // asks for 19 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_g_param1, 12);
        sViewsWithIds.put(R.id.txt_model, 13);
        sViewsWithIds.put(R.id.txt_sn, 14);
        sViewsWithIds.put(R.id.ll_g_param2, 15);
        sViewsWithIds.put(R.id.txt_hardware_version, 16);
        sViewsWithIds.put(R.id.txt_firmware_version, 17);
        sViewsWithIds.put(R.id.donut_progress, 18);
    }

    /**
     * Pending-change bits: 0x1 model replaced, 0x2 action handler, 0x4 showInitLayout, 0x8
     * versionName, 0x10 versionDesc, 0x20 upgrading, 0x40 upgradeSuccessful, 0x80 upgradeFailure,
     * 0x100 full refresh. The starting value -1 marks everything dirty until invalidateAll
     * replaces it with 0x100 at the end of construction.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout rootContainer;
    @NonNull
    private final android.widget.LinearLayout initLayout;
    @NonNull
    private final android.widget.TextView upgradeHintText;
    @NonNull
    private final android.widget.Button finishButton;
    @NonNull
    private final android.widget.TextView versionNameText;
    @NonNull
    private final android.widget.TextView versionDescText;
    @NonNull
    private final android.widget.Button upgradeButton;
    @NonNull
    private final android.widget.LinearLayout upgradingLayout;
    @NonNull
    private final android.widget.TextView versionDescSecondText;
    @NonNull
    private final android.widget.LinearLayout resultLayout;
    @NonNull
    private final android.widget.ImageView resultIcon;
    @NonNull
    private final android.widget.TextView resultText;
    // callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * mCallback4 (source id 1) goes on upgradeButton and mCallback5 (source id 2) on finishButton.
     * Both forward to _internalCallbackOnClick with their id.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ActivitySprintFirmwareUpdateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nineteen slots cover the tagged views 0 to 11 and the id-mapped views 12 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludedLayouts, sViewsWithIds));
    }
    private ActivitySprintFirmwareUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count 1 reserves observable slot 0, which setViewModel fills with the
        // model.
        super(bindingComponent, root, 1
            , (DonutProgress) bindings[18]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        // Each tag is cleared after its view is captured, since the tag was only needed to locate
        // the view.
        this.rootContainer = (android.widget.LinearLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.initLayout = (android.widget.LinearLayout) bindings[1];
        this.initLayout.setTag(null);
        this.upgradeHintText = (android.widget.TextView) bindings[10];
        this.upgradeHintText.setTag(null);
        this.finishButton = (android.widget.Button) bindings[11];
        this.finishButton.setTag(null);
        this.versionNameText = (android.widget.TextView) bindings[2];
        this.versionNameText.setTag(null);
        this.versionDescText = (android.widget.TextView) bindings[3];
        this.versionDescText.setTag(null);
        this.upgradeButton = (android.widget.Button) bindings[4];
        this.upgradeButton.setTag(null);
        this.upgradingLayout = (android.widget.LinearLayout) bindings[5];
        this.upgradingLayout.setTag(null);
        this.versionDescSecondText = (android.widget.TextView) bindings[6];
        this.versionDescSecondText.setTag(null);
        this.resultLayout = (android.widget.LinearLayout) bindings[7];
        this.resultLayout.setTag(null);
        this.resultIcon = (android.widget.ImageView) bindings[8];
        this.resultIcon.setTag(null);
        this.resultText = (android.widget.TextView) bindings[9];
        this.resultText.setTag(null);
        // Tags the root with this binding so a later bind on the same root view can find it.
        setRootTag(root);
        // listeners
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        // The callbacks must exist before this first invalidateAll, because the full-refresh pass
        // is the only one that attaches them to the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs. 0x100 is part of every mask tested in
                // executeBindings, so this bit alone makes the next pass refresh every view and
                // reattach the click listeners.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or model change until executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on variable id: 2 is actionHandler and 265 is viewModel. Any other id changes
        // nothing and returns false.
        boolean variableSet = true;
        // actionHandler
        if (2 == variableId) {
            setActionHandler((im.xingzhe.databinding.sprint.UpgradeController) variable);
        }
        // viewModel
        else if (265 == variableId) {
            setViewModel((im.xingzhe.databinding.sprint.SprintFirmwareUpdateModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable im.xingzhe.databinding.sprint.UpgradeController ActionHandler) {
        // Bit 0x2 is in no mask in executeBindings, so a new handler causes no view writes. Clicks
        // still use it, because _internalCallbackOnClick reads mActionHandler at the moment of
        // each click.
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable im.xingzhe.databinding.sprint.SprintFirmwareUpdateModel ViewModel) {
        // Registering in slot 0 moves the change listener from any previous model to this one, so
        // the old model's notifications stop arriving. Bit 0x1 is in every model-driven mask, so a
        // new model refreshes all model-bound views.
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
        // Slot 0 is the only registered observable, the view model.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((im.xingzhe.databinding.sprint.SprintFirmwareUpdateModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a model property id to its dirty bit and returns true so a rebind is scheduled. Id 0
     * stands for every property and marks the whole model; unknown ids return false and change
     * nothing.
     */
    private boolean onViewModelChanged(im.xingzhe.databinding.sprint.SprintFirmwareUpdateModel ViewModel, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // showInitLayout
        else if (fieldId == 214) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // versionName
        else if (fieldId == 263) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // versionDesc
        else if (fieldId == 262) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // upgrading
        else if (fieldId == 256) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // upgradeSuccessful
        else if (fieldId == 255) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // upgradeFailure
        else if (fieldId == 254) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the bits and clears them under the lock. A change that arrives
        // mid-pass then sets fresh bits and is handled by the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String versionNameString = null;
        java.lang.String viewModelVersionDesc = null;
        int viewModelShowInitLayoutViewVISIBLEViewINVISIBLE = 0;
        boolean viewModelShowInitLayout = false;
        boolean viewModelIsUpgrading = false;
        boolean viewModelIsUpgradeSuccessful = false;
        boolean viewModelIsUpgradeFailure = false;
        java.lang.String viewModelVersionName = null;
        java.lang.String upgradeHintString = null;
        android.graphics.drawable.Drawable resultIconDrawable = null;
        int resultLayoutVisibility = 0;
        java.lang.String resultString = null;
        int viewModelIsUpgradingViewVISIBLEViewGONE = 0;
        java.lang.String finishButtonString = null;

        im.xingzhe.databinding.sprint.SprintFirmwareUpdateModel viewModel = mViewModel;

        // 0x1fd is every bit except 0x2, so a change to the action handler alone skips all model
        // reads.
        if ((dirtyFlags & 0x1fdL) != 0) {
            // 0x109 means model replaced, versionName changed, or full refresh. With a null model
            // the format string is still filled, using a null argument.
            if ((dirtyFlags & 0x109L) != 0) {
                    if (viewModel != null) {
                        viewModelVersionName = viewModel.getVersionName();
                    }
                    versionNameString = versionNameText.getResources().getString(R.string.device_sprint_upgrade_version_name, viewModelVersionName);
            }
            if ((dirtyFlags & 0x105L) != 0) {
                    if (viewModel != null) {
                        viewModelShowInitLayout = viewModel.isShowInitLayout();
                    }
                if((dirtyFlags & 0x105L) != 0) {
                    if(viewModelShowInitLayout) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                    // INVISIBLE rather than GONE, so the init layout keeps its space when hidden.
                    viewModelShowInitLayoutViewVISIBLEViewINVISIBLE = ((viewModelShowInitLayout) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x121L) != 0) {
                    if (viewModel != null) {
                        viewModelIsUpgrading = viewModel.isUpgrading();
                    }
                if((dirtyFlags & 0x121L) != 0) {
                    if(viewModelIsUpgrading) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // GONE here, so unlike the init layout, the upgrading layout frees its space
                    // when hidden.
                    viewModelIsUpgradingViewVISIBLEViewGONE = ((viewModelIsUpgrading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Success is read under 0x1c1, which includes the failure bit 0x80, because the result
            // layout's visibility depends on both flags; the success-dependent texts use the
            // narrower 0x141. Example: a lone upgradeFailure change gives dirtyFlags 0x80. Success
            // is re-read and visibility recomputed, but the hint, button label, icon and result
            // text are not rewritten.
            if ((dirtyFlags & 0x1c1L) != 0) {
                    if (viewModel != null) {
                        viewModelIsUpgradeSuccessful = viewModel.isUpgradeSuccessful();
                    }
                if((dirtyFlags & 0x141L) != 0) {
                    if(viewModelIsUpgradeSuccessful) {
                            dirtyFlags |= 0x150400L;
                    }
                    else {
                            dirtyFlags |= 0xa8200L;
                    }
                }
                // Of the bits set here, only 0x200000 is tested later, where it decides whether
                // upgradeFailure is read.
                if((dirtyFlags & 0x1c1L) != 0) {
                    if(viewModelIsUpgradeSuccessful) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            // upgradeFailure is only read when the upgrade did not succeed
                            dirtyFlags |= 0x200000L;
                    }
                }
                // All four outputs switch on the same flag. Success gives the finished hint,
                // finish label, success icon and success text. Otherwise the screen shows the
                // upgrade-again hint and label with the fail icon and text, matching the finish
                // button's click path, which calls upgrade when the upgrade did not succeed.
                if ((dirtyFlags & 0x141L) != 0) {
                    upgradeHintString = upgradeHintText.getResources().getString((viewModelIsUpgradeSuccessful) ? (R.string.device_sprint_upgrade_version_finished_desc) : (R.string.device_sprint_upgrade_version_upgrade_again_desc));

                    finishButtonString = finishButton.getResources().getString((viewModelIsUpgradeSuccessful) ? (R.string.device_sprint_upgrade_version_finished) : (R.string.device_sprint_upgrade_version_upgrade_again));

                    resultIconDrawable = AppCompatResources.getDrawable(resultIcon.getContext(), (viewModelIsUpgradeSuccessful) ? (R.drawable.ic_sprint_upgrade_success) : (R.drawable.ic_sprint_upgrade_fail));

                    resultString = resultText.getResources().getString((viewModelIsUpgradeSuccessful) ? (R.string.device_sprint_upgrade_version_success) : (R.string.device_sprint_upgrade_version_fail));
                }
            }
            // The one versionDesc value feeds both description text views.
            if ((dirtyFlags & 0x111L) != 0) {
                    if (viewModel != null) {
                        viewModelVersionDesc = viewModel.getVersionDesc();
                    }
            }
        }

        // When success is true this read is skipped and viewModelIsUpgradeFailure stays false.
        // That leaves the OR below unchanged, since success already makes it true.
        if ((dirtyFlags & 0x200000L) != 0) {
                if (viewModel != null) {
                    viewModelIsUpgradeFailure = viewModel.isUpgradeFailure();
                }
        }
        // Cases: success true gives VISIBLE without reading failure; success false with failure
        // true gives VISIBLE; both false gives GONE.
        if ((dirtyFlags & 0x1c1L) != 0) {

                if((dirtyFlags & 0x1c1L) != 0) {
                    if((viewModelIsUpgradeSuccessful) || (viewModelIsUpgradeFailure)) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                // upgradeSuccessful || upgradeFailure ? View.VISIBLE : View.GONE
    resultLayoutVisibility = ((viewModelIsUpgradeSuccessful || viewModelIsUpgradeFailure) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Each view is written under the same mask that computed its value above. The masks here
        // and above must stay paired, or a view would receive an uncomputed default.
        if ((dirtyFlags & 0x105L) != 0) {
            this.initLayout.setVisibility(viewModelShowInitLayoutViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.upgradeHintText, upgradeHintString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.finishButton, finishButtonString);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.resultIcon, resultIconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resultText, resultString);
        }
        // Listeners are attached only on a full refresh, which the constructor triggers. They stay
        // attached afterwards because the handler is looked up on each click.
        if ((dirtyFlags & 0x100L) != 0) {
            this.finishButton.setOnClickListener(mCallback5);
            this.upgradeButton.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x109L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionNameText, versionNameString);
        }
        if ((dirtyFlags & 0x111L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionDescText, viewModelVersionDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionDescSecondText, viewModelVersionDesc);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            this.upgradingLayout.setVisibility(viewModelIsUpgradingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1c1L) != 0) {
            this.resultLayout.setVisibility(resultLayoutVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        im.xingzhe.databinding.sprint.SprintFirmwareUpdateModel viewModel = mViewModel;
        // viewModel.upgradeSuccessful
        boolean viewModelIsUpgradeSuccessful = false;
        // actionHandler
        im.xingzhe.databinding.sprint.UpgradeController actionHandler = mActionHandler;



        // The model and handler are each read once into locals. A null handler, or for the finish
        // button a null model, makes the click do nothing.
        switch(sourceId) {
            case 1: {
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.upgrade();
                }
                break;
            }
            // Finish button: calls finish when the model reports success and upgrade otherwise,
            // matching the label set in executeBindings.
            case 2: {
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // read viewModel.upgradeSuccessful
                    viewModelIsUpgradeSuccessful = viewModel.isUpgradeSuccessful();
                    if(viewModelIsUpgradeSuccessful) {
                        // actionHandler != null
                        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                        if (actionHandlerJavaLangObjectNull) {


                            actionHandler.finish();
                        }
                    }
                    else {
                        // actionHandler != null
                        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                        if (actionHandlerJavaLangObjectNull) {


                            actionHandler.upgrade();
                        }
                    }
                }
                break;
            }
        }
    }
}
