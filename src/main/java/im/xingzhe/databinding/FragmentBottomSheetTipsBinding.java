/*
 * Declares the public view fields of the tips bottom sheet and the static entry points that create
 * a binding for it. Every inflate and bind overload ends in a library call with the
 * fragment_bottom_sheet_tips layout id, and the short forms fill in the default binding component.
 * The concrete class hands over the three text views through the protected constructor.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class FragmentBottomSheetTipsBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvClose;
    @NonNull
    public final TextView txtDesc;
    @NonNull
    public final TextView txtTitle;

    /**
     * _localFieldCount is the number of observable fields the base class watches; the concrete
     * class passes 0.
     */
    protected FragmentBottomSheetTipsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvClose, TextView txtDesc, TextView txtTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvClose = tvClose;
        this.txtDesc = txtDesc;
        this.txtTitle = txtTitle;
    }
    @NonNull
    public static FragmentBottomSheetTipsBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentBottomSheetTipsBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, a non-null root only supplies layout parameters for the new
        // view.
        return (FragmentBottomSheetTipsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bottom_sheet_tips, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentBottomSheetTipsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentBottomSheetTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and no attaching, so the root view gets no layout parameters
        // from a container.
        return (FragmentBottomSheetTipsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bottom_sheet_tips, null, false, bindingComponent);
    }
    public static FragmentBottomSheetTipsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentBottomSheetTipsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return (FragmentBottomSheetTipsBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_bottom_sheet_tips);
    }
}
