/*
 * Declares the views of the firmware-update bottom sheet: a root LinearLayout, a NestedScrollView,
 * and name and description texts. It also declares three bindable variables, an ActionHandler, a
 * name and a description. Callers set these through abstract setters that the concrete subclass
 * implements and read them back through the getters here. The static inflate and bind overloads
 * all create the binding from the fragment_bottom_update_test_firmware layout, defaulting the
 * component from DataBindingUtil.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.update.ActionHandler;

public abstract class FragmentBottomUpdateTestFirmwareBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    public final NestedScrollView scDevices;
    @NonNull
    public final TextView tvFirmWareDesc;
    @NonNull
    public final TextView tvFirmWareName;
    @Bindable
    protected ActionHandler mActionHandler;
    @Bindable
    protected String mName;
    @Bindable
    protected String mDesc;

    protected FragmentBottomUpdateTestFirmwareBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout llRoot, NestedScrollView scDevices, TextView tvFirmWareDesc, TextView tvFirmWareName
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llRoot = llRoot;
        this.scDevices = scDevices;
        this.tvFirmWareDesc = tvFirmWareDesc;
        this.tvFirmWareName = tvFirmWareName;
    }
    /**
     * Declared abstract here, so the concrete binding class supplies the body; the getter below
     * only returns the stored field.
     */
    public abstract void setActionHandler(@Nullable ActionHandler actionHandler);
    @Nullable
    public ActionHandler getActionHandler() {
        // Returns the field as it stands, which may be null, as the annotation allows.
        return mActionHandler;
    }

    public abstract void setName(@Nullable String name);
    @Nullable
    public String getName() {
        return mName;
    }

    public abstract void setDesc(@Nullable String desc);
    @Nullable
    public String getDesc() {
        return mDesc;
    }

    @NonNull
    public static FragmentBottomUpdateTestFirmwareBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable ViewGroup root, boolean attachToRoot) {
        // Short form that delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentBottomUpdateTestFirmwareBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot true adds the new view to root; false with a non-null root only uses root
        // for layout parameters.
        return (FragmentBottomUpdateTestFirmwareBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bottom_update_test_firmware, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentBottomUpdateTestFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentBottomUpdateTestFirmwareBinding inflate(@NonNull LayoutInflater inflater,
                @Nullable Object bindingComponent) {
        // Inflated with no parent, so the caller must add the returned root view itself.
        return (FragmentBottomUpdateTestFirmwareBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bottom_update_test_firmware, null, false, bindingComponent);
    }
    public static FragmentBottomUpdateTestFirmwareBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentBottomUpdateTestFirmwareBinding bind(@NonNull View view,
                @Nullable Object bindingComponent) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return (FragmentBottomUpdateTestFirmwareBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_bottom_update_test_firmware);
    }
}
