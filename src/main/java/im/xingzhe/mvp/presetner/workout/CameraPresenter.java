/*
 * Declares camera screen operations: full-screen toggle, facing switch, capture to a file path,
 * zoom, touch focus and flash mode. Unlike most contracts here, it does not extend BasePresenter.
 */
package im.xingzhe.mvp.presetner.workout;

import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.MotionEvent;

import im.xingzhe.chat.utils.CameraHelper;
import im.xingzhe.view.CameraSurfaceView;

public interface CameraPresenter {

    boolean switchFullScreen(boolean isFullScreen);

    /**
     * Returns an int facing, computed from the given CameraHelper and current facing.
     */
    int switchFacing(CameraHelper cameraHelper, int facing);

    boolean takePhoto(String filePath, int facing);

    void handleZoom(boolean isZoomIn, final Camera camera);

    void handleFocus(MotionEvent event, final CameraSurfaceView surfaceView, Matrix originMatrix);

    void switchFlashMode(int mode);
}
