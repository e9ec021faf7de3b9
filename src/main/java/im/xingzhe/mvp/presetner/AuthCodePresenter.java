package im.xingzhe.mvp.presetner;

import app.contract.AuthCodeView;

/**
 * The name the phone binding screen gives AuthCodePresenterImpl.
 */
public class AuthCodePresenter extends AuthCodePresenterImpl {

    public AuthCodePresenter(AuthCodeView view) {
        super(view);
    }
}
