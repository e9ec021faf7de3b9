package im.xingzhe.record.mp;

import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.MotionEvent;

import im.xingzhe.chat.utils.CameraHelper;
import im.xingzhe.view.CameraSurfaceView;

/**
 * 相机控制器接口
 */

public interface ICameraPresenter {

    /**
     * 拍照
     *
     * @param photoPath
     * @param cameraId
     */
    boolean takePhoto(String photoPath, int cameraId);

    /**
     * 切换前后摄像头
     * @param mCameraHelper
     * @param mCurrentCameraId
     * @return
     */
    int switchFacing(CameraHelper mCameraHelper, int mCurrentCameraId);

    /**
     * 切换全屏非全屏
     *
     * @param showFullScreen
     * @return
     */
    boolean switchFullScreen(boolean showFullScreen);

    /**
     * 切换闪光灯模式
     *
     * @param flash
     */
    void switchFlashMode(int flash);

    /**
     * 摄像头缩放操作
     *
     * @param isZoomIn 拉近 true, 拉远 false
     */
    void handleZoom(boolean isZoomIn, Camera camera);

    /**
     * 摄像头对焦
     *
     * @param event
     * @param surfaceView
     * @param matrix
     */
    void handleFocus(MotionEvent event, CameraSurfaceView surfaceView, Matrix matrix);

}
