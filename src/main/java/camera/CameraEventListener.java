package camera;

import im.xingzhe.mvp.presetner.CameraPresenter;

/**
 * The photo screen as CameraPresenter drives it: the presenter hands itself over, then reports
 * each photo taken (with its path) and each switch of the facing camera.
 */
public interface CameraEventListener {

    void getPresenter(CameraPresenter presenter);

    void onTakePhotoResult(boolean state, String imagePath);

    void onSwitchFacing(int facing);
}
