/*
 * Camera presenter contract for photo capture to a path with a rotation, touch focus, flash mode,
 * full-screen and facing switches, and zoom; it does not extend IPresenter.
 */
package im.xingzhe.mvp.presetner.i;

import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.MotionEvent;

import im.xingzhe.chat.utils.CameraHelper;
import im.xingzhe.view.CameraSurfaceView;

public interface ICameraPresenter {

    boolean takePhoto(String path, int rotateDegree);

    void handleFocus(MotionEvent event, final CameraSurfaceView surfaceView, Matrix matrix);

    void switchFlashMode(int flashMode);

    boolean switchFullScreen(boolean isFullScreen);

    int switchFacing(CameraHelper manager, int cameraFacing);

    void handleZoom(boolean isZoomIn, final Camera camera);
}
