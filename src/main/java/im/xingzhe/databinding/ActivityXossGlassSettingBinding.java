/*
 * Declares the binding for the activity_xoss_glass_setting layout. It holds seven public views,
 * set once in the constructor, and static factories that either inflate the layout or bind an
 * existing view. The factories without a component argument pass the default component from
 * DataBindingUtil to their deprecated overloads. Those overloads hand the layout id to
 * ViewDataBinding, which builds the binding object.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

abstract public class ActivityXossGlassSettingBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.FrameLayout flSave;
    @NonNull
    public final android.widget.FrameLayout fragmentContainer;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView toolbarTitle;
    @NonNull
    public final android.widget.TextView toolbarTitleLeft;
    @NonNull
    public final android.widget.TextView toolbarTitleRight;
    @NonNull
    public final android.view.View viewDot;

    /**
     * _localFieldCount is passed straight to ViewDataBinding, and each view argument is stored
     * unchanged in its matching final field.
     */
    protected ActivityXossGlassSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout flSave, android.widget.FrameLayout fragmentContainer, androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView toolbarTitle, android.widget.TextView toolbarTitleLeft, android.widget.TextView toolbarTitleRight, android.view.View viewDot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flSave = flSave;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.toolbarTitleLeft = toolbarTitleLeft;
        this.toolbarTitleRight = toolbarTitleRight;
        this.viewDot = viewDot;
    }
    @NonNull
    public static ActivityXossGlassSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityXossGlassSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The result is cast to this type, so the layout resource must produce a subclass of this
        // binding or the cast fails.
        return (ActivityXossGlassSettingBinding) ViewDataBinding.inflateInternal(inflater, im.xingzhe.R.layout.activity_xoss_glass_setting, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityXossGlassSettingBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityXossGlassSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root view to a
        // container itself.
        return (ActivityXossGlassSettingBinding) ViewDataBinding.inflateInternal(inflater, im.xingzhe.R.layout.activity_xoss_glass_setting, null, false, component);
    }
    public static ActivityXossGlassSettingBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityXossGlassSettingBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Binds views already inflated from this layout, found through its resource id.
        return (ActivityXossGlassSettingBinding) ViewDataBinding.bind(component, view, im.xingzhe.R.layout.activity_xoss_glass_setting);
    }
}
