/*
 * Methods a camera view implements to receive its presenter, photo results and facing changes.
 */
package im.xingzhe.record.mp;

/**
 * 相机
 */

public interface CameraFragmentView {

    void getPresenter(CameraPresenter presenter);

    void onTakePhotoResult(boolean success, String path);

    void onSwitchFacing(int facing);
}
