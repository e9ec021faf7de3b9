/*
 * Drives an android.hardware.Camera handed in through setCamera: it takes pictures, cycles the
 * camera id, sets flash, steps zoom and runs tap-to-focus. A captured JPEG is written on an IO
 * thread by CameraUtil, and success or failure goes back to cameraView on the main thread.
 * safeToTakePicture keeps a second capture from starting while one is pending. canFocus and
 * focusRunnable follow each tap-focus pass, and the runnable later restores the focus mode that
 * was active before the tap. takePhoto and setFlashInternal do nothing while no camera is set, but
 * handleFocus uses the field directly, so setCamera must run first.
 */
package im.xingzhe.record.mp;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import androidx.collection.SparseArrayCompat;
import android.view.MotionEvent;

import im.xingzhe.chat.utils.CameraHelper;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.Log;
import im.xingzhe.util.ui.CameraUtil;
import im.xingzhe.view.CameraSurfaceView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 相机控制器
 */

public class CameraPresenter implements ICameraPresenter {

    /**
     * Used to convert the 60dp focus size to pixels and passed to CameraUtil when saving.
     */
    private Context context;
    /**
     * Flash code last applied to the camera, one of the FLASH_* values; switchFlashMode skips any
     * request equal to it.
     */
    private int mFlash = FLASH_AUTO;
    /**
     * Cleared when a capture starts and set again in onPictureTaken, or when takePicture throws,
     * so overlapping takePicture calls are refused.
     */
    private boolean safeToTakePicture = true;
    /**
     * Target path of the capture in progress, copied inside the picture callback.
     */
    private String photoPath;
    /**
     * False from the moment of a tap until the autofocus callback fires.
     */
    private boolean canFocus = true;
    /**
     * Pending task that restores the pre-tap focus mode; it is reposted rather than replaced while
     * it has not yet run.
     */
    private FocusRunnable focusRunnable;
    private CameraFragmentView cameraView;
    /**
     * Camera id used to look up facing when saving; takePhoto and switchFacing both overwrite it.
     */
    private int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private OnFocusListener onFocusListener;
    /**
     * Matrix from the latest handleFocus call, applied by calculateTapArea to each tap rectangle.
     */
    private Matrix mMatrix;
    private Camera camera;

    public static final int FLASH_AUTO = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_OFF = 2;
    /**
     * Maps the FLASH_* codes to the flash mode strings Camera.Parameters accepts; any other code
     * maps to null.
     */
    private static final SparseArrayCompat<String> FLASH_MODES = new SparseArrayCompat<>();
    static {
        FLASH_MODES.put(FLASH_AUTO, "auto");
        FLASH_MODES.put(FLASH_ON, "on");
        FLASH_MODES.put(FLASH_OFF, "off");
    }

    /**
     * Hands this presenter to the view so the view can call back into it.
     */
    public CameraPresenter(Context context, CameraFragmentView cameraViews){
        this.context = context;
        this.cameraView = cameraViews;
        cameraView.getPresenter(this);
    }

    /**
     * 注册一个相机到presenter
     *
     * @param camera
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @Override
    public boolean takePhoto(String photoPath, int cameraId) {
        boolean canTakePhoto = false;
        if (camera != null && safeToTakePicture) {
            safeToTakePicture = false;
            this.photoPath = photoPath;
            this.mCurrentCameraId = cameraId;
            try {
                camera.takePicture(null, null, new MyCameraPictureCallback());
            } catch (Exception e) {
                e.printStackTrace();
                safeToTakePicture = true;
                return canTakePhoto;
            }
            canTakePhoto = true;
        }
        return canTakePhoto;
    }

    @Override
    public int switchFacing(CameraHelper mCameraHelper, int currentCameraId) {
        // Cycles through the camera ids; with 2 cameras and current id 1, (1 + 1) % 2 gives 0, and
        // the view is told the new id.
        mCurrentCameraId = (currentCameraId + 1) % mCameraHelper.getNumberOfCameras();
        cameraView.onSwitchFacing(mCurrentCameraId);
        return mCurrentCameraId;
    }

    @Override
    public boolean switchFullScreen(boolean showFullScreen) {
        // Only saves the preference; the return value is always false.
        SharedManager.getInstance().setValue("camera_full_screen", showFullScreen);
        return false;
    }

    @Override
    public void switchFlashMode(int flash) {
        // The choice is persisted only when setFlashInternal reports that it changed the camera.
        if(flash != mFlash){
            if (setFlashInternal(flash)) {
                SharedManager.getInstance().setCameraFlashStatues(flash);
            }
        }
    }

    /**
     * Applies the requested mode if the camera lists it. Otherwise it keeps the current mode when
     * that is still listed, or forces "off" when it is not or no list exists. Example: a request
     * for FLASH_ON on a camera listing [off, auto] while mFlash is AUTO changes nothing and
     * returns false. Any setParameters failure returns false and leaves mFlash as it was.
     */
    private boolean setFlashInternal(int flash) {
        boolean needSave = false;
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            String mode = FLASH_MODES.get(flash);
            if (modes != null && modes.contains(mode)) {
                params.setFlashMode(mode);
                try {
                    camera.setParameters(params);
                }catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
                mFlash = flash;
                needSave = true;
            }else{
                //mFlash大多数情况下是默认的AUTO
                String currentMode = FLASH_MODES.get(mFlash);
                if (modes == null || !modes.contains(currentMode)) {
                    needSave = true;
                    params.setFlashMode("off");
                    try {
                        camera.setParameters(params);
                    }catch (Exception e){
                        e.printStackTrace();
                        return false;
                    }
                    mFlash = FLASH_OFF;
                }
            }
        }
        return needSave;
    }

    @Override
    public void handleZoom(boolean isZoomIn, Camera camera) {
        // Moves zoom by one step and keeps it within 0..maxZoom; at zoom 5 of max 5, zooming in
        // stays at 5. It works on the camera argument, not the registered field.
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            if (isZoomIn) {
                if (zoom < maxZoom) {
                    zoom++;
                }
            } else if (zoom > 0) {
                zoom--;
            }
            params.setZoom(zoom);
            camera.setParameters(params);
        } else {
            Log.w("camera view", "not support zoom !");
        }
    }

    @Override
    public void handleFocus(MotionEvent event, final CameraSurfaceView surfaceView, Matrix matrix) {
        mMatrix = matrix;
        canFocus = false;
        camera.cancelAutoFocus();
        Camera.Parameters params = camera.getParameters();
        final String originalMode = params.getFocusMode();
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        int focusAreaSize = Density.dp2px(context, 60.0f);
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            Rect focusRect = calculateTapArea(focusAreaSize, x, y, 1.0f, surfaceView.getWidth(), surfaceView.getHeight());
            focusAreas.add(new Camera.Area(focusRect, 100));
            params.setFocusAreas(focusAreas);
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
            Rect meteringRect = calculateTapArea(focusAreaSize, x, y, 1.5f, surfaceView.getWidth(), surfaceView.getHeight());
            meteringAreas.add(new Camera.Area(meteringRect, 100));
            params.setMeteringAreas(meteringAreas);
        }
        List<String> supportModes = params.getSupportedFocusModes();
        if (supportModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (supportModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
        }
        // A rejected parameter set is only logged; autofocus still starts with the camera's
        // previous settings.
        try {
            camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("hh", "handleFocus camera.setParameters e.printStackTrace()：" + e.getMessage());
        }
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                canFocus = true;
                // A pending runnable is reposted instead of replaced because it holds the mode
                // from before the first tap. A second tap would read back the mode the first tap
                // set.
                if (focusRunnable != null && !focusRunnable.finished()) {
                    surfaceView.removeCallbacks(focusRunnable);
                } else {
                    focusRunnable = new FocusRunnable(originalMode, camera);
                }
                // The original mode is restored 10 seconds after a successful focus, or at once
                // after a failed one.
                surfaceView.postDelayed(focusRunnable, success ? 10000 : 0);
            }
        });
        if (null != onFocusListener) {
            onFocusListener.onFocus(event.getX(), event.getY());
        }
    }

    /**
     * Builds a square of focusAreaSize * coefficient pixels centred on the tap, which is truncated
     * when converted to int. Example: 180 px at 1.5 gives 270, so left starts as x - 135 and is
     * passed to clamp with bounds 0 and width - 270. The square is then mapped through mMatrix and
     * converted to an integer Rect.
     */
    private Rect calculateTapArea(int focusAreaSize, int x, int y, float coefficient,
                                  int width, int height) {
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        int left = CameraUtil.clamp(x - areaSize / 2, 0, width - areaSize);
        int top = CameraUtil.clamp(y - areaSize / 2, 0, height - areaSize);

        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        mMatrix.mapRect(rectF);
        Rect myRect = new Rect();
        CameraUtil.rectFToRect(rectF, myRect);
        return myRect;
    }

    /**
     * 拍照回调
     */
    private final class MyCameraPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Path and id are copied before the asynchronous save, because the flag reset below
            // lets a new takePhoto overwrite the fields while writing is still in progress.
            final String savePath = photoPath;
            final int saveCameraId = mCurrentCameraId;
            Observable.just(data)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<byte[], Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(byte[] data) {
                            Camera.CameraInfo info = new Camera.CameraInfo();
                            Camera.getCameraInfo(saveCameraId, info);
                            try {
                                // Front-facing cameras pass 2 and all other cameras pass 1 to the
                                // save routine.
                                CameraUtil.saveJPGE_After(context, data, savePath, (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 2 : 1));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A save error becomes false, so the view always receives a result
                                // instead of a stream error.
                                return Observable.just(false);
                            }
                            return Observable.just(true);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean succeed) {
                            cameraView.onTakePhotoResult(succeed, savePath);
                        }
                    });
            // Runs as soon as the save is scheduled, not when it ends.
            safeToTakePicture = true;
        }
    }

    /**
     * {@link CameraSurfaceView}的监听事件，调整UI
     */
    public void setOnFocusListener(OnFocusListener l) {
        this.onFocusListener = l;
    }

    /**
     * Restores a saved focus mode on the camera it was built with. finished becomes true even if
     * setParameters throws, which lets handleFocus tell whether the task still waits in the view's
     * queue.
     */
    public class FocusRunnable implements Runnable {

        private String focusMode;
        private Camera camera;
        private boolean finished;

        public FocusRunnable(String focusMode, Camera camera) {
            this.focusMode = focusMode;
            this.camera = camera;
            this.finished = false;
        }

        @Override
        public void run() {
            try {
                Camera.Parameters params = camera.getParameters();
                params.setFocusMode(focusMode);
                camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finished = true;
        }

        public boolean finished() {
            return finished;
        }
    }

    /**
     * Receives the raw view coordinates of each tap handled by handleFocus.
     */
    public interface OnFocusListener {
        void onFocus(float x, float y);
    }

    public FocusRunnable getFocusRunnable() {
        return focusRunnable;
    }

    public boolean getCanFocus(){
        return canFocus;
    }
}
