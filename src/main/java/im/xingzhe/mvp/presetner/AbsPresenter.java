/*
 * Base presenter holding a view and an optional argument Bundle; bind and unbind swap the view, so
 * mView can be null.
 */
package im.xingzhe.mvp.presetner;

import android.os.Bundle;

import im.xingzhe.mvp.base.IView;

/**
 * Presenter，持有View和传入的参数
 */
class AbsPresenter<VIEW extends IView> {

    VIEW mView;

    Bundle mArguments;

    /**
     * Goes through bind, so a subclass override of bind runs during construction.
     */
    AbsPresenter(VIEW view, Bundle arguments){
        bind(view);
        mArguments = arguments;
    }

    AbsPresenter(VIEW view){
        this(view, null);
    }

    AbsPresenter(){
        this((VIEW)null);
    }

    public void bind(VIEW view) {
        mView = view;
    }

    public void unbind() {
        mView = null;
    }

    /**
     * 返回true表示Presenter也触发了返回事件
     * @return
     */
    public boolean onBackPressed(){
        return false;
    }

}
