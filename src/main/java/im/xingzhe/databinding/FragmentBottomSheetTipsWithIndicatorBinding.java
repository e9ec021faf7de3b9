/*
 * Declares the public views of the tips bottom sheet with an indicator, namely a content
 * LinearLayout and a close text, plus the factory methods. Every inflate and bind overload ends in
 * a library call with the fragment_bottom_sheet_tips_with_indicator layout id. The variants
 * without a component argument use DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class FragmentBottomSheetTipsWithIndicatorBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llContent;
    @NonNull
    public final TextView tvClose;

    /**
     * The views arrive already cast from the subclass; _localFieldCount sets how many observable
     * fields the base class can watch.
     */
    protected FragmentBottomSheetTipsWithIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout llContent, TextView tvClose) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llContent = llContent;
        this.tvClose = tvClose;
    }
    @NonNull
    public static FragmentBottomSheetTipsWithIndicatorBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form, filling in the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentBottomSheetTipsWithIndicatorBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The returned object is the concrete binding for this layout, cast down to this abstract
        // type.
        return (FragmentBottomSheetTipsWithIndicatorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bottom_sheet_tips_with_indicator, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentBottomSheetTipsWithIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentBottomSheetTipsWithIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Uses a null parent and no attaching, so the new root view is left for the caller to add.
        return (FragmentBottomSheetTipsWithIndicatorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bottom_sheet_tips_with_indicator, null, false, bindingComponent);
    }
    public static FragmentBottomSheetTipsWithIndicatorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentBottomSheetTipsWithIndicatorBinding bind(@NonNull View view,
                @Nullable Object bindingComponent) {
        // Reuses an already inflated view of this layout rather than inflating a new tree.
        return (FragmentBottomSheetTipsWithIndicatorBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_bottom_sheet_tips_with_indicator);
    }
}
