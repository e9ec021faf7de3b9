/*
 * Binds activity_account_num_login by looking up each view by a fixed index, attaching seven click
 * listeners and forwarding each click to a method of the current AccountNumLoginHandle. The
 * constructor maps the view tree into an array, assigns fields from fixed slots and calls
 * invalidateAll, which sets the full-rebind flag and schedules executeBindings. executeBindings
 * only installs listeners and never reads the handle, so setHandle may come before or after the
 * first bind. Each listener is a ViewClickCallback carrying an id from 1 to 7, and
 * _internalCallbackOnClick switches on that id and reads mHandle at click time.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import im.xingzhe.databinding.sprint.login.AccountNumLoginHandle;
import im.xingzhe.R;
import im.xingzhe.generated.callback.ViewClickCallback;
import im.xingzhe.view.ListenerKeyboardLayout;

public class ActivityAccountNumLoginBindingImpl extends ActivityAccountNumLoginBinding implements ViewClickCallback.ClickCallbackListener {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that carry no binding expression to their slot in the bindings array. Slots 9
     * to 19 are these id-only views, while slots 0 to 8 are views tagged for binding.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Each callback holds this binding and a fixed id, and the number in each field name matches
     * the id passed to ViewClickCallback.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback6;
    @Nullable
    private final View.OnClickListener mCallback7;
    /**
     * Bit 0x1 means the handle changed and bit 0x2 means a full rebind. Zero means nothing is
     * pending.
     */
    private long mDirtyFlags;
    /**
     * Tagged views that receive listeners but are not exposed as public fields.
     */
    @NonNull
    private final TextView messageLoginBtn;
    @NonNull
    private final TextView registerBtn;
    @NonNull
    private final LinearLayout qqLoginLayout;
    @NonNull
    private final LinearLayout weixinLoginLayout;
    @NonNull
    private final LinearLayout weiboLoginLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logoView, 9);
        sViewsWithIds.put(R.id.logoImage, 10);
        sViewsWithIds.put(R.id.cb_login_user_agreement, 11);
        sViewsWithIds.put(R.id.tv_login_user_agreement, 12);
        sViewsWithIds.put(R.id.thirtPartyView, 13);
        sViewsWithIds.put(R.id.qqLoginBtn, 14);
        sViewsWithIds.put(R.id.qqLogin, 15);
        sViewsWithIds.put(R.id.wechatLoginBtn, 16);
        sViewsWithIds.put(R.id.wechatLogin, 17);
        sViewsWithIds.put(R.id.weiboLoginBtn, 18);
        sViewsWithIds.put(R.id.weiboLogin, 19);
    }

    public ActivityAccountNumLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the slot count, one more than the highest index used (19), so every tagged and
        // id-mapped view fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private ActivityAccountNumLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match the layout's numbering: for example, slot 2 is loginBtn and slot 0
        // is the root ListenerKeyboardLayout. A wrong index binds the wrong view or throws
        // ClassCastException.
        super(bindingComponent, root, 0, (CheckBox) bindings[11], (TextView) bindings[4], (TextView) bindings[2], (ImageView) bindings[10], (LinearLayout) bindings[9], (LinearLayout) bindings[1], (TextView) bindings[15], (ImageView) bindings[14], (ListenerKeyboardLayout) bindings[0], (LinearLayout) bindings[13], (TextView) bindings[12], (TextView) bindings[17], (ImageView) bindings[16], (TextView) bindings[19], (ImageView) bindings[18]);
        mDirtyFlags = -1;

        // Clears the binding markers that were placed on these views, since they were only needed
        // to find them during mapping.
        findPasswordBtn.setTag(null);
        loginBtn.setTag(null);
        mainView.setTag(null);
        messageLoginBtn = (TextView) bindings[3];
        messageLoginBtn.setTag(null);
        registerBtn = (TextView) bindings[5];
        registerBtn.setTag(null);
        qqLoginLayout = (LinearLayout) bindings[6];
        qqLoginLayout.setTag(null);
        weixinLoginLayout = (LinearLayout) bindings[7];
        weixinLoginLayout.setTag(null);
        weiboLoginLayout = (LinearLayout) bindings[8];
        weiboLoginLayout.setTag(null);
        rootView.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil.getBinding can return it later.
        setRootTag(root);

        // These ids decide which handle method a click reaches in _internalCallbackOnClick. The
        // order of creation does not matter.
        mCallback1 = new ViewClickCallback(this, 1);
        mCallback6 = new ViewClickCallback(this, 6);
        mCallback7 = new ViewClickCallback(this, 7);
        mCallback2 = new ViewClickCallback(this, 2);
        mCallback5 = new ViewClickCallback(this, 5);
        mCallback3 = new ViewClickCallback(this, 3);
        mCallback4 = new ViewClickCallback(this, 4);

        // Schedules the first executeBindings, which attaches all seven listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters and executeBindings use, so a concurrent
        // update is seen either wholly before or after.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, because bit 2 is the full rebind and covers everything
            // executeBindings does.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field exists whose change could require a
        // rebind.
        return false;
    }

    @Override
    public void setHandle(@Nullable AccountNumLoginHandle handle) {
        this.mHandle = handle;
        synchronized (this) {
            // executeBindings checks only 0x2, so a new handle causes no view work. Clicks still
            // reach it because they read mHandle each time.
            mDirtyFlags |= 0x1;
        }
        // 82 is the same id setVariable accepts for the handle, so observers of that id learn it
        // changed.
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change made while binding runs
        // triggers another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // click listeners are only attached on a full rebind
        if ((dirtyFlags & 0x2L) != 0) {
            // Callback ids per view: login 1, message login 2, find password 3, register 4, QQ
            // layout 5, WeChat layout 6, Weibo layout 7.
            this.findPasswordBtn.setOnClickListener(mCallback3);
            this.loginBtn.setOnClickListener(mCallback1);
            this.messageLoginBtn.setOnClickListener(mCallback2);
            this.registerBtn.setOnClickListener(mCallback4);
            this.qqLoginLayout.setOnClickListener(mCallback5);
            this.weixinLoginLayout.setOnClickListener(mCallback6);
            this.weiboLoginLayout.setOnClickListener(mCallback7);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // An id outside 1 to 7 matches no case and the click is dropped. In every case a null
        // handle makes the click do nothing, so clicks before setHandle are ignored.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                AccountNumLoginHandle handle = mHandle;
                // handle != null
                boolean handleJavaLangObjectNull = false;
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {
                    handle.loginBtnClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                AccountNumLoginHandle handle = mHandle;
                // handle != null
                boolean handleJavaLangObjectNull = false;
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {
                    handle.messageLoginClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                AccountNumLoginHandle handle = mHandle;
                // handle != null
                boolean handleJavaLangObjectNull = false;
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {
                    handle.forgetPassClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                AccountNumLoginHandle handle = mHandle;
                // handle != null
                boolean handleJavaLangObjectNull = false;
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {
                    handle.registerBtnClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                AccountNumLoginHandle handle = mHandle;
                // handle != null
                boolean handleJavaLangObjectNull = false;
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {
                    handle.qqLoginClick();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                AccountNumLoginHandle handle = mHandle;
                // handle != null
                boolean handleJavaLangObjectNull = false;
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {
                    handle.weixinLoginClick();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                AccountNumLoginHandle handle = mHandle;
                // handle != null
                boolean handleJavaLangObjectNull = false;
                handleJavaLangObjectNull = (handle) != (null);
                if (handleJavaLangObjectNull) {
                    handle.weiboLoginClick();
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for id 82, the handle. Any other id returns false, and a value of
        // another type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (82 == variableId) {
            setHandle((AccountNumLoginHandle) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
