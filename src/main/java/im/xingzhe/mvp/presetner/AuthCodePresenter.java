package im.xingzhe.mvp.presetner;

import app.contract.AuthCodeView;
import im.xingzhe.mvp.presetner.workout.IAuthCodePresenter;

/**
 * The name the phone binding screen gives AuthCodePresenterImpl.
 */
public class AuthCodePresenter extends AuthCodePresenterImpl implements IAuthCodePresenter {

    public AuthCodePresenter(AuthCodeView view) {
        super(view);
    }
}
