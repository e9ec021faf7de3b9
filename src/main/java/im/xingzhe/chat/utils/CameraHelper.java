/*
 * Answers how many cameras there are and whether one faces front or back, asking the legacy Camera
 * API on each call with nothing cached.
 */
package im.xingzhe.chat.utils;

import android.content.Context;
import android.hardware.Camera;

/**
 * What cameras the device has.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {

    public CameraHelper(Context context) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * One CameraInfo is reused for every index; with no cameras the loop never runs and the answer
     * is false.
     */
    private boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
