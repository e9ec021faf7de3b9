/*
 * Declares typed view handles for the wheel-length setting layout and the static entry points that
 * create them. Each inflate or bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.activity_wheel_length_setting_sg. The data binding library
 * then builds the concrete subclass, which hands the found views to the protected constructor. The
 * layout declares no bindable variables, so these handles are the whole public surface.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import im.xingzhe.R;

/**
 * Generated {@link ViewDataBinding} for {@code activity_wheel_length_setting_sg.xml}.
 */
public abstract class ActivityWheelLengthSettingSgBinding extends ViewDataBinding {

    /**
     * Each view field is final and assigned once in the constructor, so callers read it directly
     * instead of calling findViewById.
     */
    @NonNull
    public final TextInputEditText inputView;

    @NonNull
    public final ListView listView;

    @NonNull
    public final LinearLayout llInput;

    @NonNull
    public final TextInputLayout searchView;

    @NonNull
    public final TextView tvCurrentLength;

    @NonNull
    public final TextView tvInputTips;

    /**
     * The subclass has already found and cast the views. _localFieldCount is forwarded to the base
     * class, which sizes its observed-field tracking from it.
     */
    protected ActivityWheelLengthSettingSgBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextInputEditText inputView, ListView listView,
            LinearLayout llInput, TextInputLayout searchView, TextView tvCurrentLength,
            TextView tvInputTips) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inputView = inputView;
        this.listView = listView;
        this.llInput = llInput;
        this.searchView = searchView;
        this.tvCurrentLength = tvCurrentLength;
        this.tvInputTips = tvInputTips;
    }

    @NonNull
    public static ActivityWheelLengthSettingSgBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Supplies the process-wide default DataBindingComponent, which is null unless the app
        // installed one with DataBindingUtil.setDefaultComponent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityWheelLengthSettingSgBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached root whose layout_ parameters
        // are not applied until the caller adds it to a parent, for example through
        // setContentView.
        return ActivityWheelLengthSettingSgBinding.inflateInternal(inflater,
                R.layout.activity_wheel_length_setting_sg, null, false, component);
    }

    @NonNull
    public static ActivityWheelLengthSettingSgBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityWheelLengthSettingSgBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return (ActivityWheelLengthSettingSgBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.activity_wheel_length_setting_sg, root, attachToRoot, component);
    }

    /**
     * Wraps a view that was already inflated from this layout rather than inflating a new one.
     */
    public static ActivityWheelLengthSettingSgBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityWheelLengthSettingSgBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (ActivityWheelLengthSettingSgBinding) ViewDataBinding.bind(component, view,
                R.layout.activity_wheel_length_setting_sg);
    }
}
