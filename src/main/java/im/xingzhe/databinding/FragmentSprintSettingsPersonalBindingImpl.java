/*
 * Binds the sprint personal-settings layout to a SprintSettingsViewModel and routes taps on its
 * rows to a SprintSettingsNavigator. Setting either variable, or a property change reported by the
 * observed view model, ORs a bit into mDirtyFlags and requests a rebind. executeBindings then
 * copies and clears the flags under the object lock and refreshes only the views whose bits are
 * set. The view model supplies the hint texts, the gender label and the unit labels. It also
 * decides whether each threshold editor or its alternate text view is shown. Ten ViewClickCallback
 * listeners, each holding a source id, pass clicks into _internalCallbackOnClick, which reads the
 * current action handler at tap time.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentSprintSettingsPersonalBindingImpl extends FragmentSprintSettingsPersonalBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The layout has no included layouts, so sIncludes stays null. Only the FTP unit label is
     * located by its view id, into slot 24 of the bindings array; mapBindings finds every other
     * bound view through its layout tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_sprint_settings_personal_ftp_unit, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView14;
    @NonNull
    private final android.widget.LinearLayout mboundView16;
    /**
     * mboundView19 and mboundView23 are the text views shown in place of the heart-rate and speed
     * editors when those alerts are disabled. Both also take clicks.
     */
    @NonNull
    private final android.widget.TextView mboundView19;
    @NonNull
    private final android.widget.LinearLayout mboundView20;
    @NonNull
    private final android.widget.TextView mboundView23;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Each listener below is created once in the constructor, with a source id equal to the number
     * in its name. executeBindings attaches them to rows on a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    /**
     * mapBindings walks the root and fills a 25-slot array. Each bound view lands at the index
     * given by its layout tag, or by sViewsWithIds for the FTP unit label.
     */
    public FragmentSprintSettingsPersonalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * The slot numbers must match the layout: for example, the height editor is slot 2, the weight
     * editor slot 5 and the age editor slot 8. Passing 1 as the local field count reserves one
     * observable slot, index 0, which setViewModel uses for the view model.
     */
    private FragmentSprintSettingsPersonalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (im.xingzhe.view.SprintSettingsEditTextView) bindings[8]
            , (im.xingzhe.view.SprintSettingsEditTextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (im.xingzhe.view.SprintSettingsEditTextView) bindings[2]
            , (im.xingzhe.view.SprintSettingsEditTextView) bindings[17]
            , (im.xingzhe.view.SprintSettingsEditTextView) bindings[13]
            , (im.xingzhe.view.SprintSettingsEditTextView) bindings[11]
            , (im.xingzhe.view.SprintSettingsEditTextView) bindings[21]
            , (im.xingzhe.view.SprintSettingsEditTextView) bindings[5]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[22]
            );
        // The tags were needed only by mapBindings to locate views. Clearing them frees each
        // view's tag. The FTP unit label is not cleared because it was found by id.
        this.etSprintSettingsPersonalAge.setTag(null);
        this.etSprintSettingsPersonalFtp.setTag(null);
        this.etSprintSettingsPersonalGender.setTag(null);
        this.etSprintSettingsPersonalHeight.setTag(null);
        this.etSprintSettingsPersonalHrThreshold.setTag(null);
        this.etSprintSettingsPersonalLthr.setTag(null);
        this.etSprintSettingsPersonalMhr.setTag(null);
        this.etSprintSettingsPersonalSpeedThreshold.setTag(null);
        this.etSprintSettingsPersonalWeight.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (android.widget.LinearLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView20 = (android.widget.LinearLayout) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.tvSprintSettingsPersonalHrThresholdUnit.setTag(null);
        this.tvSprintSettingsPersonalSpeedThresholdUnit.setTag(null);
        // Stores this binding on the root view so the library can return the same instance when
        // asked for the binding of that view later.
        setRootTag(root);
        // listeners
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 10);
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        // Asks for a full rebind, so the first executeBindings pass computes every value and
        // attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field starts as all ones; this replaces it instead of ORing. Every mask
                // tested in executeBindings contains 0x4000, so this one bit refreshes all views
                // and listeners.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is still waiting for executeBindings, including the
            // all-ones start value before the constructor's invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the action handler and 265 is the view model. Any other id returns
        // false, telling the caller this layout has no such variable. The cast throws if the
        // object is of the wrong type.
        if (2 == variableId) {
            setActionHandler((im.xingzhe.databinding.sprint.SprintSettingsNavigator) variable);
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
    public void setActionHandler(@Nullable im.xingzhe.databinding.sprint.SprintSettingsNavigator ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // Bit 0x2 is left out of executeBindings' outer mask 0x7ffd, so a new handler
            // refreshes no views. It still takes effect because each click case reads
            // mActionHandler when the tap happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable im.xingzhe.databinding.sprint.SprintSettingsViewModel ViewModel) {
        // Moves the property listener at local field 0 to the new model, so its change
        // notifications reach onFieldChange and the old model's no longer do. Passing null just
        // drops the old registration.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every value mask, so a new model recomputes all model-driven views. It
            // does not re-attach the click listeners, which only a full rebind does.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(265);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is observed; a report for any other field changes
        // nothing and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((im.xingzhe.databinding.sprint.SprintSettingsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(im.xingzhe.databinding.sprint.SprintSettingsViewModel ViewModel, int fieldId) {
        // fieldId 0 means the whole model changed, and sets the same bit as replacing it. Each
        // other id sets the single bit that the flag map at the end of the class assigns to one
        // property; for example, 149 sets 0x8, the metric flag. Returning true tells the library a
        // rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 226) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 149) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 274) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 77) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 150) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 139) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 75) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 67) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 68) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        // An id this layout does not display marks nothing dirty and schedules no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed together under the lock. A change that arrives during
        // the rebind then sets fresh bits and triggers another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        im.xingzhe.databinding.sprint.SprintSettingsViewModel viewModel = mViewModel;
        java.lang.String viewModelAgeString = null;
        java.lang.String viewModelFtpString = null;
        java.lang.String viewModelGenderText = null;
        java.lang.String viewModelStature = null;
        java.lang.String viewModelAlaHrString = null;
        java.lang.String viewModelLthrString = null;
        java.lang.String viewModelMhrString = null;
        java.lang.String viewModelAlaSpeed = null;
        java.lang.String viewModelWeightString = null;
        java.lang.String viewModelMetricHeightUnit = null;
        java.lang.String viewModelMetricWeightUnit = null;
        java.lang.String viewModelMetricSpeedUnit = null;
        int viewModelDisableHeartRateAlertViewVISIBLEViewGONE = 0;
        int viewModelDisableHeartRateAlertViewGONEViewVISIBLE = 0;
        int viewModelDisableSpeedAlertViewVISIBLEViewGONE = 0;
        int viewModelDisableSpeedAlertViewGONEViewVISIBLE = 0;

        // 0x7ffd covers every bit up to 0x4000 except 0x2, so a change to the action handler alone
        // skips all value computation.
        if ((dirtyFlags & 0x7ffdL) != 0) {

            // A gender of 0 picks the male label and any other value picks female. safeUnbox turns
            // a null model or null gender into 0, so that case also shows male.
            if ((dirtyFlags & 0x4041L) != 0) {
                    // read viewModel.gender == 0
                    boolean viewModelGenderEqualsZero = ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getGender() : null) == 0;
                if((dirtyFlags & 0x4041L) != 0) {
                    if(viewModelGenderEqualsZero) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                    viewModelGenderText = viewModelGenderEqualsZero ? etSprintSettingsPersonalGender.getResources().getString(R.string.mine_profile_male) : etSprintSettingsPersonalGender.getResources().getString(R.string.mine_profile_female);
            }

            // Like the other numeric hints, safeUnbox turns a null model or null value into zero
            // before it is turned into text.
            if ((dirtyFlags & 0x4401L) != 0) {
                    viewModelAlaHrString = java.lang.String.valueOf(ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getAlaHr() : null));
            }

            // The stature string is used as is, so a null model leaves the hint null and clears
            // it.
            if ((dirtyFlags & 0x4005L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.stature
                        viewModelStature = viewModel.getStature();
                    }
            }

            // Metric true picks cm, kg and km/h; false, a null model or a null flag picks ft, lb
            // and mile per hour. For example, a metric change alone leaves dirtyFlags at 0x8. That
            // passes this mask 0x4009 but not the gender mask 0x4041 or any other, so only the
            // three unit labels are redone.
            if ((dirtyFlags & 0x4009L) != 0) {
                    // read viewModel.metric
                    boolean viewModelMetric = ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getMetric() : null);
                if((dirtyFlags & 0x4009L) != 0) {
                    if(viewModelMetric) {
                            dirtyFlags |= 0x50400000L;
                    }
                    else {
                            dirtyFlags |= 0x28200000L;
                    }
                }

                    viewModelMetricHeightUnit = mboundView3.getResources().getString(viewModelMetric ? R.string.device_sprint_settings_unit_cm : R.string.device_sprint_settings_unit_ft);
                    viewModelMetricWeightUnit = mboundView6.getResources().getString(viewModelMetric ? R.string.device_sprint_settings_unit_kg : R.string.device_sprint_settings_unit_lb);
                    viewModelMetricSpeedUnit = tvSprintSettingsPersonalSpeedThresholdUnit.getResources().getString(viewModelMetric ? R.string.device_sprint_settings_unit_km_per_hour : R.string.device_sprint_settings_unit_mile_per_hour);
            }

            if ((dirtyFlags & 0x4201L) != 0) {
                    viewModelFtpString = java.lang.String.valueOf(ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getFtp() : null));
            }

            // With the heart-rate alert disabled, the threshold editor and its unit are GONE and
            // mboundView19 is VISIBLE. Enabled reverses both, so exactly one of the two is on
            // screen, and a null model counts as enabled.
            if ((dirtyFlags & 0x4801L) != 0) {
                    boolean viewModelDisableHeartRateAlert = false;
                    if (viewModel != null) {
                        // read viewModel.disableHeartRateAlert
                        viewModelDisableHeartRateAlert = viewModel.getDisableHeartRateAlert();
                    }
                if((dirtyFlags & 0x4801L) != 0) {
                    if(viewModelDisableHeartRateAlert) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }

                    viewModelDisableHeartRateAlertViewVISIBLEViewGONE = ((viewModelDisableHeartRateAlert) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if((dirtyFlags & 0x4801L) != 0) {
                    if(!viewModelDisableHeartRateAlert) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }

                    viewModelDisableHeartRateAlertViewGONEViewVISIBLE = ((!viewModelDisableHeartRateAlert) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            if ((dirtyFlags & 0x4081L) != 0) {
                    viewModelMhrString = java.lang.String.valueOf(ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getMhr() : null));
            }

            if ((dirtyFlags & 0x4021L) != 0) {
                    viewModelAgeString = java.lang.String.valueOf(ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getAge() : null));
            }

            if ((dirtyFlags & 0x4011L) != 0) {
                    viewModelWeightString = java.lang.String.valueOf(viewModel != null ? viewModel.getWeight() : null);
            }

            // Follows the heart-rate rule above for the speed editor, its unit and mboundView23.
            // The mask includes 0x2000, the disableSpeedAlert bit.
            if ((dirtyFlags & 0x6001L) != 0) {
                    boolean viewModelDisableSpeedAlert = false;
                    if (viewModel != null) {
                        // read viewModel.disableSpeedAlert
                        viewModelDisableSpeedAlert = viewModel.getDisableSpeedAlert();
                    }
                if((dirtyFlags & 0x6001L) != 0) {
                    if(viewModelDisableSpeedAlert) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }

                    viewModelDisableSpeedAlertViewVISIBLEViewGONE = ((viewModelDisableSpeedAlert) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if((dirtyFlags & 0x6001L) != 0) {
                    if(!viewModelDisableSpeedAlert) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }

                    viewModelDisableSpeedAlertViewGONEViewVISIBLE = ((viewModelDisableSpeedAlert) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

            if ((dirtyFlags & 0x4101L) != 0) {
                    viewModelLthrString = java.lang.String.valueOf(ViewDataBinding.safeUnbox(viewModel != null ? viewModel.getLthr() : null));
            }

            // alaSpeed is read as a String and passed to String.valueOf(Object). A null model or
            // null speed therefore shows the four-letter text null as the hint.
            if ((dirtyFlags & 0x5001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.alaSpeed
                        viewModelAlaSpeed = viewModel.getAlaSpeed();
                    }
                    // read String.valueOf(viewModel.alaSpeed)
                    viewModelAlaSpeed = java.lang.String.valueOf(viewModelAlaSpeed);
            }
        }
        // Each apply step tests the same mask as the step that computed its value, so a view is
        // touched only when its value was just recomputed in this pass.
        if ((dirtyFlags & 0x4021L) != 0) {
            this.etSprintSettingsPersonalAge.setHint(viewModelAgeString);
        }
        if ((dirtyFlags & 0x4201L) != 0) {
            this.etSprintSettingsPersonalFtp.setHint(viewModelFtpString);
        }
        if ((dirtyFlags & 0x4041L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etSprintSettingsPersonalGender, viewModelGenderText);
        }
        if ((dirtyFlags & 0x4005L) != 0) {
            this.etSprintSettingsPersonalHeight.setHint(viewModelStature);
        }
        if ((dirtyFlags & 0x4401L) != 0) {
            this.etSprintSettingsPersonalHrThreshold.setHint(viewModelAlaHrString);
        }
        // Both visibility values come from the same flag, so the editor with its unit and the
        // alternate text view always switch together.
        if ((dirtyFlags & 0x4801L) != 0) {
            this.etSprintSettingsPersonalHrThreshold.setVisibility(viewModelDisableHeartRateAlertViewGONEViewVISIBLE);
            this.mboundView19.setVisibility(viewModelDisableHeartRateAlertViewVISIBLEViewGONE);
            this.tvSprintSettingsPersonalHrThresholdUnit.setVisibility(viewModelDisableHeartRateAlertViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x4101L) != 0) {
            this.etSprintSettingsPersonalLthr.setHint(viewModelLthrString);
        }
        if ((dirtyFlags & 0x4081L) != 0) {
            this.etSprintSettingsPersonalMhr.setHint(viewModelMhrString);
        }
        if ((dirtyFlags & 0x5001L) != 0) {
            this.etSprintSettingsPersonalSpeedThreshold.setHint(viewModelAlaSpeed);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            this.etSprintSettingsPersonalSpeedThreshold.setVisibility(viewModelDisableSpeedAlertViewGONEViewVISIBLE);
            this.mboundView23.setVisibility(viewModelDisableSpeedAlertViewVISIBLEViewGONE);
            this.tvSprintSettingsPersonalSpeedThresholdUnit.setVisibility(viewModelDisableSpeedAlertViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x4011L) != 0) {
            this.etSprintSettingsPersonalWeight.setHint(viewModelWeightString);
        }
        // The listeners are attached only on a full rebind; they need no refresh afterwards
        // because each reads mActionHandler at tap time.
        if ((dirtyFlags & 0x4000L) != 0) {
            // Source ids 1, 2, 3, 5, 6, 7 and 9 hand the tapped row to requestFocus. Id 4 on
            // mboundView9 opens the gender chooser, id 8 on mboundView19 calls
            // showHeartRateEditView, and id 10 on mboundView23 calls showSpeedEditView.
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView12.setOnClickListener(mCallback5);
            this.mboundView14.setOnClickListener(mCallback6);
            this.mboundView16.setOnClickListener(mCallback7);
            this.mboundView19.setOnClickListener(mCallback8);
            this.mboundView20.setOnClickListener(mCallback9);
            this.mboundView23.setOnClickListener(mCallback10);
            this.mboundView4.setOnClickListener(mCallback2);
            this.mboundView7.setOnClickListener(mCallback3);
            this.mboundView9.setOnClickListener(mCallback4);
        }
        // The unit labels share the 0x4009 mask with their computation, so they change only when
        // the model or its metric flag changes, or on a full rebind.
        if ((dirtyFlags & 0x4009L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelMetricHeightUnit);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelMetricWeightUnit);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSprintSettingsPersonalSpeedThresholdUnit, viewModelMetricSpeedUnit);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Every case reads mActionHandler afresh and does nothing while it is null, so taps before
        // setActionHandler are ignored. An id outside 1 to 10 matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                boolean actionHandlerJavaLangObjectNull = false;
                im.xingzhe.databinding.sprint.SprintSettingsNavigator actionHandler = mActionHandler;
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.requestFocus(callbackArg_0);
                }
                break;
            }
            case 2: {
                boolean actionHandlerJavaLangObjectNull = false;
                im.xingzhe.databinding.sprint.SprintSettingsNavigator actionHandler = mActionHandler;
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.requestFocus(callbackArg_0);
                }
                break;
            }
            case 3: {
                boolean actionHandlerJavaLangObjectNull = false;
                im.xingzhe.databinding.sprint.SprintSettingsNavigator actionHandler = mActionHandler;
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.requestFocus(callbackArg_0);
                }
                break;
            }
            case 4: {
                boolean actionHandlerJavaLangObjectNull = false;
                im.xingzhe.databinding.sprint.SprintSettingsNavigator actionHandler = mActionHandler;
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    // This is the only case that opens the gender chooser. It receives the tapped
                    // row view like the requestFocus cases.
                    actionHandler.showGenderChooser(callbackArg_0);
                }
                break;
            }
            case 5: {
                boolean actionHandlerJavaLangObjectNull = false;
                im.xingzhe.databinding.sprint.SprintSettingsNavigator actionHandler = mActionHandler;
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.requestFocus(callbackArg_0);
                }
                break;
            }
            case 6: {
                boolean actionHandlerJavaLangObjectNull = false;
                im.xingzhe.databinding.sprint.SprintSettingsNavigator actionHandler = mActionHandler;
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.requestFocus(callbackArg_0);
                }
                break;
            }
            case 7: {
                boolean actionHandlerJavaLangObjectNull = false;
                im.xingzhe.databinding.sprint.SprintSettingsNavigator actionHandler = mActionHandler;
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.requestFocus(callbackArg_0);
                }
                break;
            }
            case 8: {
                boolean actionHandlerJavaLangObjectNull = false;
                im.xingzhe.databinding.sprint.SprintSettingsNavigator actionHandler = mActionHandler;
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    // This case and case 10 call handler methods that take no view argument,
                    // unlike the other cases.
                    actionHandler.showHeartRateEditView();
                }
                break;
            }
            case 9: {
                boolean actionHandlerJavaLangObjectNull = false;
                im.xingzhe.databinding.sprint.SprintSettingsNavigator actionHandler = mActionHandler;
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.requestFocus(callbackArg_0);
                }
                break;
            }
            case 10: {
                boolean actionHandlerJavaLangObjectNull = false;
                im.xingzhe.databinding.sprint.SprintSettingsNavigator actionHandler = mActionHandler;
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.showSpeedEditView();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel
        0x2L: actionHandler
        0x4L: viewModel.stature
        0x8L: viewModel.metric
        0x10L: viewModel.weight
        0x20L: viewModel.age
        0x40L: viewModel.gender
        0x80L: viewModel.mhr
        0x100L: viewModel.lthr
        0x200L: viewModel.ftp
        0x400L: viewModel.alaHr
        0x800L: viewModel.disableHeartRateAlert
        0x1000L: viewModel.alaSpeed
        0x2000L: viewModel.disableSpeedAlert
        0x4000L: full rebind
    */
}
