/*
 * Holds typed references to the sprint personal-settings layout: twelve views handed in by a
 * subclass, plus two bindable variables. The view model feeds the displayed values, and the
 * navigator receives clicks. The setters are abstract, so storing a variable and scheduling a
 * rebind happen in the subclass, while the getters here return the stored field. Callers get an
 * instance through the static inflate or bind methods. Each of these reaches the data binding
 * library with the fixed layout resource fragment_sprint_settings_personal, and uses the default
 * binding component when none is passed.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.databinding.sprint.SprintSettingsNavigator;
import im.xingzhe.databinding.sprint.SprintSettingsViewModel;
import im.xingzhe.view.SprintSettingsEditTextView;

public abstract class FragmentSprintSettingsPersonalBinding extends ViewDataBinding {
    /**
     * The subclass fills these fields from its mapped bindings array and never passes null. The
     * gender field is a plain TextView showing a label, while the other et-prefixed fields are
     * SprintSettingsEditTextView editors.
     */
    @NonNull
    public final SprintSettingsEditTextView etSprintSettingsPersonalAge;

    @NonNull
    public final SprintSettingsEditTextView etSprintSettingsPersonalFtp;

    @NonNull
    public final TextView etSprintSettingsPersonalGender;

    @NonNull
    public final SprintSettingsEditTextView etSprintSettingsPersonalHeight;

    @NonNull
    public final SprintSettingsEditTextView etSprintSettingsPersonalHrThreshold;

    @NonNull
    public final SprintSettingsEditTextView etSprintSettingsPersonalLthr;

    @NonNull
    public final SprintSettingsEditTextView etSprintSettingsPersonalMhr;

    @NonNull
    public final SprintSettingsEditTextView etSprintSettingsPersonalSpeedThreshold;

    @NonNull
    public final SprintSettingsEditTextView etSprintSettingsPersonalWeight;

    @NonNull
    public final TextView tvSprintSettingsPersonalFtpUnit;

    @NonNull
    public final TextView tvSprintSettingsPersonalHrThresholdUnit;

    @NonNull
    public final TextView tvSprintSettingsPersonalSpeedThresholdUnit;

    /**
     * The subclass's setViewModel stores this field. executeBindings reads it on each pass to
     * compute hints, labels and visibilities.
     */
    @Bindable
    protected SprintSettingsViewModel mViewModel;

    /**
     * The click handlers read this field at the moment of a tap, so a replaced navigator takes
     * effect without a rebind.
     */
    @Bindable
    protected SprintSettingsNavigator mActionHandler;

    /**
     * The views come in a fixed positional order that the subclass follows when casting its
     * bindings array, so reordering these parameters breaks that mapping. _localFieldCount tells
     * the superclass how many observable sources the subclass registers.
     */
    protected FragmentSprintSettingsPersonalBinding(Object _bindingComponent, View _root,
            int _localFieldCount, SprintSettingsEditTextView etSprintSettingsPersonalAge,
            SprintSettingsEditTextView etSprintSettingsPersonalFtp, TextView etSprintSettingsPersonalGender,
            SprintSettingsEditTextView etSprintSettingsPersonalHeight,
            SprintSettingsEditTextView etSprintSettingsPersonalHrThreshold,
            SprintSettingsEditTextView etSprintSettingsPersonalLthr,
            SprintSettingsEditTextView etSprintSettingsPersonalMhr,
            SprintSettingsEditTextView etSprintSettingsPersonalSpeedThreshold,
            SprintSettingsEditTextView etSprintSettingsPersonalWeight,
            TextView tvSprintSettingsPersonalFtpUnit, TextView tvSprintSettingsPersonalHrThresholdUnit,
            TextView tvSprintSettingsPersonalSpeedThresholdUnit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etSprintSettingsPersonalAge = etSprintSettingsPersonalAge;
        this.etSprintSettingsPersonalFtp = etSprintSettingsPersonalFtp;
        this.etSprintSettingsPersonalGender = etSprintSettingsPersonalGender;
        this.etSprintSettingsPersonalHeight = etSprintSettingsPersonalHeight;
        this.etSprintSettingsPersonalHrThreshold = etSprintSettingsPersonalHrThreshold;
        this.etSprintSettingsPersonalLthr = etSprintSettingsPersonalLthr;
        this.etSprintSettingsPersonalMhr = etSprintSettingsPersonalMhr;
        this.etSprintSettingsPersonalSpeedThreshold = etSprintSettingsPersonalSpeedThreshold;
        this.etSprintSettingsPersonalWeight = etSprintSettingsPersonalWeight;
        this.tvSprintSettingsPersonalFtpUnit = tvSprintSettingsPersonalFtpUnit;
        this.tvSprintSettingsPersonalHrThresholdUnit = tvSprintSettingsPersonalHrThresholdUnit;
        this.tvSprintSettingsPersonalSpeedThresholdUnit = tvSprintSettingsPersonalSpeedThresholdUnit;
    }

    /**
     * Implementations store the model, register for its changes and request a rebind. Null is
     * accepted, and the subclass then falls back to zero, false or null for each value.
     */
    public abstract void setViewModel(@Nullable SprintSettingsViewModel viewModel);

    @Nullable
    public SprintSettingsViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setActionHandler(@Nullable SprintSettingsNavigator actionHandler);

    @Nullable
    public SprintSettingsNavigator getActionHandler() {
        return mActionHandler;
    }

    /**
     * Inflates and binds in one step. root and attachToRoot follow LayoutInflater rules, so a
     * non-null root supplies layout params even when the view is not attached.
     */
    @NonNull
    public static FragmentSprintSettingsPersonalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Same as the overload above, but the caller picks the binding component instead of the
     * default one.
     */
    @Deprecated
    @NonNull
    public static FragmentSprintSettingsPersonalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSprintSettingsPersonalBinding>inflateInternal(inflater, R.layout.fragment_sprint_settings_personal, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the returned root is detached and gets no parent layout params.
     */
    @NonNull
    public static FragmentSprintSettingsPersonalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSprintSettingsPersonalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentSprintSettingsPersonalBinding>inflateInternal(inflater, R.layout.fragment_sprint_settings_personal, null, false, component);
    }

    /**
     * Binds to a view that is already inflated. The library looks the binding up by the layout id,
     * so the view must come from fragment_sprint_settings_personal.
     */
    public static FragmentSprintSettingsPersonalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSprintSettingsPersonalBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (FragmentSprintSettingsPersonalBinding)bind(component, view, R.layout.fragment_sprint_settings_personal);
    }
}
