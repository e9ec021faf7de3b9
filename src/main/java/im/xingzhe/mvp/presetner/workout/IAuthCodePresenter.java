package im.xingzhe.mvp.presetner.workout;

/**
 * The name the phone binding screen gives AuthCodePresenter.
 */
public interface IAuthCodePresenter extends AuthCodePresenter {
}
