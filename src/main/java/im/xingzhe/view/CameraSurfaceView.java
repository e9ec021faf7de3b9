package im.xingzhe.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The camera screen's preview surface. It also keeps the photos upright: setOrientation turns the
 * pictures that the camera takes by the device's orientation.
 */
public class CameraSurfaceView extends SurfaceView {

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param orientation the device's orientation in degrees (0, 90, 180, 270)
     * @param cameraId    the open camera's id
     * @param camera      the open camera; nothing happens without one
     */
    @SuppressWarnings("deprecation")
    public void setOrientation(int orientation, int cameraId, Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - orientation + 360) % 360;
        } else {
            rotation = (info.orientation + orientation) % 360;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(rotation);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // The camera was released meanwhile.
            e.printStackTrace();
        }
    }
}
