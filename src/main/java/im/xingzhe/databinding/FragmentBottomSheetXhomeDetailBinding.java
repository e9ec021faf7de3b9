/*
 * Declares the seven views of the xhome detail bottom sheet: two text buttons, a banner image, two
 * LinearLayout rows and two text views. It also provides the static methods that create the
 * binding. The inflate and bind overloads all pass the fragment_bottom_sheet_xhome_detail layout
 * id to the library, and the forms without a component use DataBindingUtil's default one.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class FragmentBottomSheetXhomeDetailBinding extends ViewDataBinding {
    /**
     * btnClose and btnNavigate are TextView fields, not Button, so only TextView methods apply to
     * them without a cast.
     */
    @NonNull
    public final TextView btnClose;
    @NonNull
    public final TextView btnNavigate;
    @NonNull
    public final ImageView imgBanner;
    @NonNull
    public final LinearLayout layoutFacilities;
    @NonNull
    public final LinearLayout layoutLocation;
    @NonNull
    public final TextView txtAddress;
    @NonNull
    public final TextView txtTitle;

    /**
     * Parameters are in alphabetical field order. The subclass must pass views in exactly this
     * order, because swapping the two LinearLayouts or any of the TextViews would compile but bind
     * the wrong view.
     */
    protected FragmentBottomSheetXhomeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView btnClose, TextView btnNavigate, ImageView imgBanner, LinearLayout layoutFacilities
        , LinearLayout layoutLocation, TextView txtAddress, TextView txtTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClose = btnClose;
        this.btnNavigate = btnNavigate;
        this.imgBanner = imgBanner;
        this.layoutFacilities = layoutFacilities;
        this.layoutLocation = layoutLocation;
        this.txtAddress = txtAddress;
        this.txtTitle = txtTitle;
    }
    @NonNull
    public static FragmentBottomSheetXhomeDetailBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentBottomSheetXhomeDetailBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true the new view is added to root; with false, a non-null root only
        // supplies layout parameters.
        return (FragmentBottomSheetXhomeDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bottom_sheet_xhome_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentBottomSheetXhomeDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentBottomSheetXhomeDetailBinding inflate(@NonNull LayoutInflater inflater,
                @Nullable Object bindingComponent) {
        // No parent is given, so the root view gets no layout parameters until it is added
        // somewhere.
        return (FragmentBottomSheetXhomeDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bottom_sheet_xhome_detail, null, false, bindingComponent);
    }
    public static FragmentBottomSheetXhomeDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentBottomSheetXhomeDetailBinding bind(@NonNull View view,
                @Nullable Object bindingComponent) {
        // Wraps a view already inflated from this layout.
        return (FragmentBottomSheetXhomeDetailBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_bottom_sheet_xhome_detail);
    }
}
