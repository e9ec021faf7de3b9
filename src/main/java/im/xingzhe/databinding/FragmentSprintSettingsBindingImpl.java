/*
 * Finds seventeen views, wires nine clickable rows to SprintSettingsActions, and copies six view
 * model properties into text views plus the upgrade row's visibility. The view model is observed
 * through local field 0, so onChangeViewModel turns a property change into one dirty bit, while
 * each variable setter sets its own bit. executeBindings then takes the bits under the lock and
 * updates only the views whose masks they hit. Listeners are created once and attached only on a
 * full refresh; each click reads mActionHandler at that moment and does nothing if it is null.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentSprintSettingsBindingImpl extends FragmentSprintSettingsBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No views are looked up by id; every view comes from a numbered slot of the bindings
        // array.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public FragmentSprintSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for seventeen slots, indexes 0 to 16. Slot 0 is the PtrFrameLayout root, and slots
        // 12, 16, 13 and 7 fill the parent's typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentSprintSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 local field so setViewModel can register the view model in slot 0 through
        // updateRegistration.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (in.srain.cube.views.ptr.PtrFrameLayout) bindings[0]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            );
        this.ctSprintActionUpgradeFirmware.setTag(null);
        this.ctSprintSettingsReset.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView14 = (android.widget.LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.refreshLayout.setTag(null);
        this.tvFirmwareVersion.setTag(null);
        this.tvSprintSettingsLanguage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        // Like mCallback2 above, each listener is built with this binding and a number from 1 to
        // 9. _internalCallbackOnClick switches on the same numbers, so the number given here
        // decides which action a row triggers.
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        // Runs after the listeners exist, because the full refresh bit it sets is what makes
        // executeBindings attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns bit 0x100 alone, which means a full refresh. Every mask in
                // executeBindings includes 0x100, so all texts, the visibility and the listeners
                // are applied again.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setActionHandler((im.xingzhe.databinding.sprint.SprintSettingsActions) variable);
        }
        else if (265 == variableId) {
            setViewModel((im.xingzhe.databinding.sprint.SprintSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable im.xingzhe.databinding.sprint.SprintSettingsActions ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // Bit 0x2 appears in no mask of executeBindings: a new handler changes no view,
            // because clicks read mActionHandler when they happen.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable im.xingzhe.databinding.sprint.SprintSettingsViewModel ViewModel) {
        // Moves observation of local slot 0 to the new view model before storing it, so its later
        // property changes arrive in onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every view model mask, so a new view model rereads all six properties.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(265);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the view model, is registered; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((im.xingzhe.databinding.sprint.SprintSettingsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(im.xingzhe.databinding.sprint.SprintSettingsViewModel ViewModel, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // backlightText
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // languageText
        else if (fieldId == 129) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // unitText
        else if (fieldId == 250) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // timeZone
        else if (fieldId == 241) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // firmwareVersion
        else if (fieldId == 74) {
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
        // Any other property id is ignored, and false means no rebind is scheduled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step, so changes arriving during binding
            // set new bits and lead to another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults reach the views when viewModel is null: null for the directly read
        // strings and GONE for the upgrade row.
        java.lang.String viewModelTimeZone = null;
        int viewModelNeedUpgradeVisibility = 0;
        java.lang.String javaLangStringViewModelUnitText = null;
        java.lang.String viewModelFirmwareText = null;
        java.lang.String viewModelFirmwareUpgradeText = null;
        java.lang.String viewModelFirmwareVersion = null;
        java.lang.String viewModelBacklightText = null;
        java.lang.String viewModelLanguageText = null;
        java.lang.Boolean viewModelNeedUpgrade = null;
        boolean viewModelNeedUpgradeBoolean = false;
        im.xingzhe.databinding.sprint.SprintSettingsViewModel viewModel = mViewModel;

        // 0x1fd is every flag bit except 0x2, the action handler, which needs no reads.
        if ((dirtyFlags & 0x1fdL) != 0) {

                // 0x181 = 0x100 | 0x80 | 0x1: a full refresh, a needUpgrade change or a new view
                // model.
                if ((dirtyFlags & 0x181L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.needUpgrade
                            viewModelNeedUpgrade = viewModel.getNeedUpgrade();
                        }
                        // safeUnbox turns a null Boolean into false, so a missing value or a
                        // missing view model hides the upgrade row.
                        viewModelNeedUpgradeBoolean = ViewDataBinding.safeUnbox(viewModelNeedUpgrade);
                    if((dirtyFlags & 0x181L) != 0) {
                        if(viewModelNeedUpgradeBoolean) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }

                        // read viewModel.needUpgrade ? View.VISIBLE : View.GONE
                        viewModelNeedUpgradeVisibility = ((viewModelNeedUpgradeBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // 0x109 adds the languageText bit 0x8 to the full refresh and view model bits. The
                // blocks below follow the same pattern with 0x4 for backlight, 0x20 for time zone,
                // 0x40 for firmware and 0x10 for units.
                if ((dirtyFlags & 0x109L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.languageText
                            viewModelLanguageText = viewModel.getLanguageText();
                        }
                }
                if ((dirtyFlags & 0x105L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.backlightText
                            viewModelBacklightText = viewModel.getBacklightText();
                        }
                }
                if ((dirtyFlags & 0x121L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.timeZone
                            viewModelTimeZone = viewModel.getTimeZone();
                        }
                }
                // Builds both firmware strings from the same version value, one for the version
                // label and one for the upgrade row. They use format strings from the views'
                // Resources and are rebuilt even when viewModel is null.
                if ((dirtyFlags & 0x141L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.firmwareVersion
                            viewModelFirmwareVersion = viewModel.getFirmwareVersion();
                        }

                        viewModelFirmwareText = tvFirmwareVersion.getResources().getString(R.string.device_sprint_home_grid_firmware, viewModelFirmwareVersion);
                        viewModelFirmwareUpgradeText = mboundView15.getResources().getString(R.string.device_sprint_home_grid_firmware_upgrade, viewModelFirmwareVersion);
                }
                if ((dirtyFlags & 0x111L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.unitText
                            javaLangStringViewModelUnitText = viewModel.getUnitText();
                        }
                }
        }
        // Pairs rows with listeners: mboundView1 triggers watchfaceSettings, mboundView2
        // personalSettings, mboundView3 bikeInfoSettings, mboundView4 selectBacklightMode,
        // mboundView6 selectLanguage, mboundView8 selectUnit and mboundView10 syncTimeZone. The
        // upgrade row triggers firmwareUpgrade and the reset row reset.
        if ((dirtyFlags & 0x100L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView10.setOnClickListener(mCallback7);
            this.mboundView3.setOnClickListener(mCallback3);
            this.mboundView6.setOnClickListener(mCallback5);
            this.mboundView4.setOnClickListener(mCallback4);
            this.mboundView8.setOnClickListener(mCallback6);
            this.ctSprintActionUpgradeFirmware.setOnClickListener(mCallback8);
            this.ctSprintSettingsReset.setOnClickListener(mCallback9);
            this.mboundView2.setOnClickListener(mCallback2);
        }
        // Writes the visibility only when a needUpgrade-related bit is set, so other property
        // changes leave the row as it is.
        if ((dirtyFlags & 0x181L) != 0) {

            this.mboundView14.setVisibility(viewModelNeedUpgradeVisibility);
        }
        // The firmware bit 0x40 updates the upgrade row text and the version label together, since
        // both come from one value.
        if ((dirtyFlags & 0x141L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, viewModelFirmwareUpgradeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirmwareVersion, viewModelFirmwareText);
        }
        // Each remaining text view is written only when its own bit, the view model bit or the
        // full refresh bit is set. TextViewBindingAdapter.setText skips the write when the text is
        // unchanged.
        if ((dirtyFlags & 0x105L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelBacklightText);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, javaLangStringViewModelUnitText);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, viewModelTimeZone);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSprintSettingsLanguage, viewModelLanguageText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // ActionHandler
        im.xingzhe.databinding.sprint.SprintSettingsActions actionHandler = mActionHandler;

        // Reads mActionHandler once per click, so a handler set after binding is used without any
        // rebind, and a click with no handler is dropped. Three actions, backlight, unit and
        // language, receive the clicked view; the rest take no argument.
        switch(sourceId) {
            case 2: {
                // ActionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.personalSettings();
                }
                break;
            }
            // Source 9 belongs to the reset row, one of the two clickable fields exposed by the
            // parent class.
            case 9: {
                // ActionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.reset();
                }
                break;
            }
            case 3: {
                // ActionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.bikeInfoSettings();
                }
                break;
            }
            // Source 8 belongs to the upgrade row, which is clickable even while mboundView14 is
            // GONE.
            case 8: {
                // ActionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.firmwareUpgrade();
                }
                break;
            }
            case 4: {
                // ActionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.selectBacklightMode(callbackArg_0);
                }
                break;
            }
            // Source 6 is the listener on mboundView8; from row 6 onward the listener numbers and
            // view numbers differ.
            case 6: {
                // ActionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.selectUnit(callbackArg_0);
                }
                break;
            }
            // Source 7 is attached to mboundView10, the row whose mboundView11 shows
            // viewModel.timeZone.
            case 7: {
                // ActionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.syncTimeZone();
                }
                break;
            }
            // Source 1 is attached to mboundView1, the first row after the root.
            case 1: {
                // ActionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.watchfaceSettings();
                }
                break;
            }
            // Source 5 is the listener on mboundView6, not mboundView5, which only shows the
            // backlight text.
            case 5: {
                // ActionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {

                    actionHandler.selectLanguage(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): actionHandler
        flag 2 (0x4L): viewModel.backlightText
        flag 3 (0x8L): viewModel.languageText
        flag 4 (0x10L): viewModel.unitText
        flag 5 (0x20L): viewModel.timeZone
        flag 6 (0x40L): viewModel.firmwareVersion
        flag 7 (0x80L): viewModel.needUpgrade
        flag 8 (0x100L): null
        flag 9 (0x200L): viewModel.needUpgrade ? View.VISIBLE : View.GONE
        flag 10 (0x400L): viewModel.needUpgrade ? View.VISIBLE : View.GONE
    flag mapping end*/
}
