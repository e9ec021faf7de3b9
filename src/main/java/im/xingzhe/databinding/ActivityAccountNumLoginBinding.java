/*
 * Holds typed references to the views of layout activity_account_num_login and one bindable
 * variable, an AccountNumLoginHandle. ActivityAccountNumLoginBindingImpl fills the view fields
 * from the inflated tree and implements setHandle. Every static bind and inflate method ends in
 * ViewDataBinding's bind or inflateInternal with R.layout.activity_account_num_login. When no
 * component is passed, they use DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.databinding.sprint.login.AccountNumLoginHandle;
import im.xingzhe.R;
import im.xingzhe.view.ListenerKeyboardLayout;

public abstract class ActivityAccountNumLoginBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox cbLoginUserAgreement;
    @NonNull
    public final TextView findPasswordBtn;
    @NonNull
    public final TextView loginBtn;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final LinearLayout logoView;
    @NonNull
    public final LinearLayout mainView;
    @NonNull
    public final TextView qqLogin;
    @NonNull
    public final ImageView qqLoginBtn;
    @NonNull
    public final ListenerKeyboardLayout rootView;
    @NonNull
    public final LinearLayout thirtPartyView;
    @NonNull
    public final TextView tvLoginUserAgreement;
    @NonNull
    public final TextView wechatLogin;
    @NonNull
    public final ImageView wechatLoginBtn;
    @NonNull
    public final TextView weiboLogin;
    @NonNull
    public final ImageView weiboLoginBtn;
    /**
     * Bindable, so notifyPropertyChanged with its id reaches registered observers. It stays null
     * until setHandle is called, and the subclass reads it only when a click happens.
     */
    @Bindable
    protected AccountNumLoginHandle mHandle;

    /**
     * The subclass has already looked up every view. Each is NonNull, so the layout must contain
     * all of them. _localFieldCount is the number of observable fields the subclass tracks.
     */
    protected ActivityAccountNumLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox cbLoginUserAgreement, TextView findPasswordBtn, TextView loginBtn, ImageView logoImage,
            LinearLayout logoView, LinearLayout mainView, TextView qqLogin, ImageView qqLoginBtn,
            ListenerKeyboardLayout rootView, LinearLayout thirtPartyView, TextView tvLoginUserAgreement,
            TextView wechatLogin, ImageView wechatLoginBtn, TextView weiboLogin, ImageView weiboLoginBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbLoginUserAgreement = cbLoginUserAgreement;
        this.findPasswordBtn = findPasswordBtn;
        this.loginBtn = loginBtn;
        this.logoImage = logoImage;
        this.logoView = logoView;
        this.mainView = mainView;
        this.qqLogin = qqLogin;
        this.qqLoginBtn = qqLoginBtn;
        this.rootView = rootView;
        this.thirtPartyView = thirtPartyView;
        this.tvLoginUserAgreement = tvLoginUserAgreement;
        this.wechatLogin = wechatLogin;
        this.wechatLoginBtn = wechatLoginBtn;
        this.weiboLogin = weiboLogin;
        this.weiboLoginBtn = weiboLoginBtn;
    }

    /**
     * Binds a view that was already inflated from activity_account_num_login, using
     * DataBindingUtil's default component.
     */
    public static ActivityAccountNumLoginBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAccountNumLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view's layout maps to this binding type. A view from another layout
        // would not yield this class.
        return (ActivityAccountNumLoginBinding)bind(component, view, R.layout.activity_account_num_login);
    }

    @NonNull
    public static ActivityAccountNumLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAccountNumLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAccountNumLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate overload ends here, and inflateInternal inflates the layout and builds the
        // matching binding.
        return (ActivityAccountNumLoginBinding)inflateInternal(inflater, R.layout.activity_account_num_login, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityAccountNumLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the returned root has no parent and no
        // layout params taken from one.
        return (ActivityAccountNumLoginBinding)inflateInternal(inflater, R.layout.activity_account_num_login, (ViewGroup)null, false, component);
    }

    /**
     * Implemented by the subclass, which also marks the binding dirty and schedules a rebind.
     */
    public abstract void setHandle(@Nullable AccountNumLoginHandle handle);

    @Nullable
    public AccountNumLoginHandle getHandle() {
        return this.mHandle;
    }
}
