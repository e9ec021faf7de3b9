package im.xingzhe.mvp.presetner;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import dialog.RequestDialogView;

/**
 * Constructors route the view through bind(), so a subclass override of bind also runs during
 * construction. Both view and arguments may be null. The Rx subscriptions that the presenters add
 * are tracked by BasePresenter2 and cancelled by destroy().
 */
class BasePresenter<VIEW extends RequestDialogView> extends BasePresenter2 {
    VIEW view;
    Bundle arguments;

    BasePresenter(VIEW view, Bundle arguments) {
        bind(view);
        this.arguments = arguments;
    }

    BasePresenter(VIEW view) {
        this(view, null);
    }

    BasePresenter() {
        this(null, null);
    }

    @CallSuper
    public void bind(VIEW view) {
        this.view = view;
    }

    public boolean onBackPressed() {
        return false;
    }

    @CallSuper
    public void unbind() {
        view = null;
    }
}
