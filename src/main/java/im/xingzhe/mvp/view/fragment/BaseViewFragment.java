/*
 * Fragment that implements LoadingToastView by forwarding each call to its host activity when that
 * activity also implements LoadingToastView. The delegate is captured in onAttach and cleared in
 * onDetach, so calls made while detached, or under a host lacking the interface, do nothing.
 */
package im.xingzhe.mvp.view.fragment;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import im.xingzhe.fragment.BaseFragment;

import dialog.LoadingToastView;

public class BaseViewFragment extends BaseFragment implements LoadingToastView {

    public BaseViewFragment() {
    }

    public BaseViewFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Host activity seen as LoadingToastView; null before attach, after detach, or when the host
     * does not implement it.
     */
    private LoadingToastView mUIDelegate;

    /**
     * 自动刷新
     */
    @Override
    public void autoRefresh() {
        if (mUIDelegate != null) {
            mUIDelegate.autoRefresh();
        }
    }

    /**
     * 隐藏Loading框
     */
    @Override
    public void dismissLoadingDialog() {
        if (mUIDelegate != null) {
            mUIDelegate.dismissLoadingDialog();
        }
    }

    /**
     * 加载完成
     */
    @Override
    public void loadComplete() {
        if (mUIDelegate != null) {
            mUIDelegate.loadComplete();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoadingToastView) {
            mUIDelegate = (LoadingToastView) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the finished host from receiving calls after detach.
        mUIDelegate = null;
    }

    /**
     * 刷新完成
     */
    @Override
    public void refreshComplete() {
        if (mUIDelegate != null) {
            mUIDelegate.refreshComplete();
        }
    }

    /**
     * 显示Loading框
     *
     * @param msg                加载内容
     * @param cancelable         是否可取消
     * @param onCancelLoadingAct 取消时执行的回调
     */
    @Override
    public void showLoadingDialog(@NonNull CharSequence msg, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelLoadingAct) {
        if (mUIDelegate != null) {
            mUIDelegate.showLoadingDialog(msg, cancelable, onCancelLoadingAct);
        }
    }

    /**
     * 显示Loading框
     *
     * @param msgId              加载内容资源Id
     * @param cancelable         是否可取消
     * @param onCancelLoadingAct 取消时执行的回调
     */
    @Override
    public void showLoadingDialog(@StringRes int msgId, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelLoadingAct) {
        if (mUIDelegate != null) {
            // Resolves the resource id with getString, then forwards the text to the delegate's
            // CharSequence overload.
            mUIDelegate.showLoadingDialog(getString(msgId), cancelable, onCancelLoadingAct);
        }
    }

    public void showRequestDialog() {
        // Goes to BaseFragment's showMyProgressDialog, not to the delegate; closeRequestDialog
        // instead uses dismissLoadingDialog.
        this.showMyProgressDialog();
    }

    public void closeRequestDialog() {
        this.dismissLoadingDialog();
    }
}
