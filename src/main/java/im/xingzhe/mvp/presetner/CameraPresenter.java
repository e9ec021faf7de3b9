/*
 * Drives a hardware camera for a photo screen: tap-to-focus, zoom steps, flash mode, GPS tagging
 * and capture with an asynchronous JPEG save. The current Camera is held in a field set by
 * setCamera, and the focus callback and FocusRunnable compare their own camera with it, so work
 * from a replaced camera is dropped. safeToTakePicture and canFocus act as busy flags; each is
 * cleared when its operation starts and set back when it ends or fails. takePhoto must see a
 * camera from setCamera first; it stores the path and camera id that PhotoCallback reads when the
 * picture arrives.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import androidx.collection.SparseArrayCompat;

import camera.CameraEventListener;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chat.utils.CameraHelper;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.ui.CameraUtil;
import im.xingzhe.view.CameraSurfaceView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CameraPresenter extends BaseDisplayPresenter implements im.xingzhe.mvp.presetner.workout.CameraPresenter {

    private String logTag = "CameraPresenter";

    /**
     * Keys into FLASH_MODES; these ints are what switchFlashMode receives and what gets saved to
     * preferences.
     */
    public static final int FLASH_AUTO = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_OFF = 2;
    /**
     * Maps the flash int constants to Camera.Parameters flash strings; an unknown key gives null,
     * which no supported-mode list contains, so applyFlashMode falls back.
     */
    private static final SparseArrayCompat<String> FLASH_MODES = new SparseArrayCompat<>();
    static {
        FLASH_MODES.put(FLASH_AUTO, Camera.Parameters.FLASH_MODE_AUTO);
        FLASH_MODES.put(FLASH_ON, Camera.Parameters.FLASH_MODE_ON);
        FLASH_MODES.put(FLASH_OFF, Camera.Parameters.FLASH_MODE_OFF);
    }
    /**
     * Last flash mode applied to the camera; applyFlashMode uses it as the fallback when a
     * requested mode is unsupported.
     */
    private int flashMode = FLASH_AUTO;

    /**
     * Replaced by setCamera; callbacks compare against this field to detect that the camera they
     * started on is gone.
     */
    private Camera camera;
    private Context context;

    /**
     * False from the moment takePicture is issued until PhotoCallback runs, the call throws, or
     * setCamera installs a new camera; takePhoto refuses while it is false.
     */
    private boolean safeToTakePicture = true;
    /**
     * False while a tap-focus cycle is in progress; every error path and the autofocus callback
     * set it back to true.
     */
    private boolean canFocus = true;

    private CameraEventListener cameraView;
    private OnFocusListener focusListener;

    /**
     * Pending task that restores the pre-tap focus mode; handleFocus reuses it while it has not
     * yet run.
     */
    private FocusRunnable focusRunnable;
    /**
     * Set by handleFocus before buildFocusRect, which reads it to map view pixels into camera area
     * coordinates.
     */
    private Matrix focusMatrix;

    /**
     * Latest position from display points; read by takePhoto to tag the picture, and skipped by
     * applyGpsData while null.
     */
    private Location location;

    /**
     * Written by takePhoto and copied by PhotoCallback when the picture arrives.
     */
    private String photoPath;

    private int cameraId = 0;

    /**
     * Hands this presenter to the view through getPresenter, so the view can call back into it
     * once construction is done.
     */
    public CameraPresenter(Context context, CameraEventListener view) {
        this.context = context;

        this.cameraView = view;
        view.getPresenter(this);

        RemoteServiceManager remoteServiceManager = RemoteServiceManager.getInstance();
        remoteServiceManager.isSporting();
    }

    /**
     * Only the location is kept; each new point overwrites the previous one.
     */
    @Override
    protected void onDisplayPointChanged(DisplayPoint point) {
        // 获取GPS定位数据
        location = point.getLocation();

    }

    public boolean getCanFocus() {
        return canFocus;
    }

    /**
     * Puts back the focus mode that was active before a tap-focus. finished() lets handleFocus
     * decide between creating a new task and re-posting the pending one.
     */
    public class FocusRunnable implements Runnable {

        private String focusMode;
        private Camera focusCamera;
        private boolean finishedFlag;

        public FocusRunnable(String focusMode, Camera camera) {
            this.focusMode = focusMode;
            this.focusCamera = camera;
            finishedFlag = false;
        }

        public boolean finished() {
            return finishedFlag;
        }

        @Override
        public void run() {
            // The outer camera field changes on setCamera; if it no longer matches, the task ends
            // without touching the old camera.
            if (camera != focusCamera) {
                finishedFlag = true;
                return;
            }
            try {
                // 恢复原来的对焦模式
                Camera.Parameters parameters = focusCamera.getParameters();
                parameters.setFocusMode(focusMode);
                focusCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set even after an exception, so the next autofocus result builds a fresh task
            // instead of re-posting this one.
            finishedFlag = true;
        }
    }

    public FocusRunnable getFocusRunnable() {
        return focusRunnable;
    }

    @Override
    public void handleFocus(MotionEvent event, final CameraSurfaceView surfaceView, Matrix matrix) {
        Camera camera = this.camera;
        if (camera == null) {
            Log.w(logTag, "Cannot focus: camera is null");
            return;
        }
        this.focusMatrix = matrix;
        canFocus = false;
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            Log.e(logTag, "Camera error during cancelAutoFocus: " + e.getMessage());
            canFocus = true;
            return;
        }
        Camera.Parameters parameters;
        try {
            parameters = this.camera.getParameters();
        } catch (RuntimeException e) {
            Log.e(logTag, "Camera error during getParameters: " + e.getMessage());
            canFocus = true;
            return;
        }
        // Read before the mode is overridden, so FocusRunnable can put back the mode the user had.
        final String focusMode = parameters.getFocusMode();

        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        // Square side in pixels; e.g. 60dp at density 3 gives 180px, so the focus area is 180px
        // wide and the metering area, at weight 1.5, 270px.
        int sideLen = DensityUtils.dp2px(context, 60.0F);

        // 设置对焦区域
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            Rect rectArea = buildFocusRect(sideLen, x, y, 1f, surfaceView.getWidth(), surfaceView.getHeight());
            focusAreas.add(new Camera.Area(rectArea, 100));
            parameters.setFocusAreas(focusAreas);
        }

        // 设置测光区域
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            Rect rectArea = buildFocusRect(sideLen, x, y, 1.5f, surfaceView.getWidth(), surfaceView.getHeight());
            meteringAreas.add(new Camera.Area(rectArea, 100));
            parameters.setMeteringAreas(meteringAreas);
        }

        // Checked in priority order; if none of the three is supported, the focus mode is left as
        // it was.
        List<String> sFocusModes = parameters.getSupportedFocusModes();

        if (sFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) { // 自动聚焦模式
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (sFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) { // 无限连续自动聚焦模式，适合拍照
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (sFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) { // 微距聚焦
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
        }

        try {
            this.camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(logTag, "Camera error setting focus parameters: " + e.getMessage(), e);
            canFocus = true;
            return;
        } catch (Exception e) {
            Log.e(logTag, "Error setting focus parameters: " + e.getMessage(), e);
            canFocus = true;
            return;
        }
        try {
            this.camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, final Camera camera1) {
                    // Drops results from a camera that setCamera has since replaced.
                    if (CameraPresenter.this.camera != camera1) {
                        return;
                    }
                    canFocus = true;
                    // 没有FocusRunnable实例或旧的已执行完时，才创建新的
                    if (focusRunnable == null || focusRunnable.finished()) {
                        // 以回调中的camera创建FocusRunnable，camera被替换后不会再执行
                        focusRunnable = new FocusRunnable(focusMode, camera1);
                    } else {
                        // 旧的FocusRunnable还没有执行，先移除再重新post
                        surfaceView.removeCallbacks(focusRunnable);
                    }
                    // After a successful focus the old mode returns after 10 seconds; after a
                    // failed focus it returns immediately. Re-posting a pending task restarts its
                    // delay and keeps the mode captured by the first tap in the series.
                    surfaceView.postDelayed(focusRunnable, success ? 10000 : 0);
                }
            });
        } catch (RuntimeException e) {
            Log.e(logTag, "Camera error during autoFocus: " + e.getMessage(), e);
            canFocus = true;
            return;
        }

        // Reached only when autofocus started; the listener gets the raw float tap coordinates.
        if (focusListener != null) {
            focusListener.onFocus(event.getX(), event.getY());
        }
    }

    @Override
    public void handleZoom(boolean zoomIn, Camera camera) {
        if (camera == null) {
            Log.w(logTag, "Cannot zoom: camera is null");
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                int zoom = params.getZoom();
                if (zoomIn) {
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
        } catch (RuntimeException e) {
            Log.e(logTag, "Camera error during zoom: " + e.getMessage(), e);
        } catch (Exception e) {
            Log.e(logTag, "Error during zoom", e);
        }
    }

    /**
     * The side length is focusSize*weight truncated to int. The top-left corner is clamped so the
     * square stays inside the view; e.g. size 180, tap x=50, width 1080 gives left = clamp(-40, 0,
     * 900) = 0. The square is then mapped through focusMatrix, which must already be set.
     */
    private Rect buildFocusRect(int focusSize, int centerX, int centerY, float weight, int areaWidth, int areaHeight) {
        int length = Float.valueOf(focusSize * weight).intValue();
        int left = CameraUtil.clamp(centerX - length / 2, 0, areaWidth - length);
        int top = CameraUtil.clamp(centerY - length / 2, 0, areaHeight - length);
        RectF rectF = new RectF(left, top, left + length, top + length);
        focusMatrix.mapRect(rectF);
        Rect result = new Rect();
        CameraUtil.rectFToRect(rectF, result);
        return result;
    }

    /**
     * Resets both busy flags and drops the focus task, so the first focus on the new camera
     * creates a task bound to it; an old task still posted sees the mismatch and does nothing.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;

        // camera重新设置时，重置safeToTakePicture
        safeToTakePicture = true;
        // camera重新被设置之前所有的focus都清空
        canFocus = true;
        focusRunnable = null;
    }

    /**
     * Returns true only when a mode was written to the camera. If the requested mode is
     * unsupported, it keeps the current mode when that one is supported and returns false;
     * otherwise it writes off. E.g. requesting FLASH_ON with only off supported and current AUTO
     * writes off, stores FLASH_OFF and returns true. A null list, meaning no flash support, leads
     * to the same off path.
     */
    private boolean applyFlashMode(int flashMode) {
        Camera camera = this.camera;
        if (camera == null) {
            Log.w(logTag, "Cannot set flash: camera is null");
            return false;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            // 判断当前设定的模式是否支持，不支持就选择设置fallback模式，否则不变更原来的设置
            String modeToSet = FLASH_MODES.get(flashMode);
            if (modes == null || !modes.contains(modeToSet)) {
                modeToSet = FLASH_MODES.get(this.flashMode);
                if (modes == null || !modes.contains(modeToSet)) {
                    // 回退为关闭闪光灯
                    modeToSet = Camera.Parameters.FLASH_MODE_OFF;
                    params.setFlashMode(modeToSet);
                    try {
                        this.camera.setParameters(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    this.flashMode = FLASH_OFF;
                    return true;
                }
                // 原来的模式仍然支持，保持不变
                return false;
            }
            params.setFlashMode(modeToSet);
            try {
                this.camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            this.flashMode = flashMode;
            return true;
        } catch (RuntimeException e) {
            Log.e(logTag, "Camera error setting flash: " + e.getMessage(), e);
            return false;
        } catch (Exception e) {
            Log.e(logTag, "Error setting flash", e);
            return false;
        }
    }

    /**
     * Clears earlier GPS fields before writing new ones. The timestamp is converted from
     * milliseconds to seconds, e.g. 5500 ms becomes 5, and the provider name is written
     * upper-cased as the processing method.
     */
    private void applyGpsData(Location location) {
        Camera camera = this.camera;
        if (camera == null || location == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            params.removeGpsData();
            params.setGpsAltitude(location.getAltitude());
            params.setGpsLatitude(location.getLatitude());
            params.setGpsLongitude(location.getLongitude());
            params.setGpsTimestamp(location.getTime() / 1000);
            String provider = location.getProvider();
            if (!TextUtils.isEmpty(provider)) {
                params.setGpsProcessingMethod(provider.toUpperCase());
            }
            this.camera.setParameters(params);
        } catch (RuntimeException e) {
            Log.e(logTag, "Camera error while setting GPS info: " + e.getMessage(), e);
        } catch (Exception e) {
            Log.e(logTag, "Error setting GPS info", e);
        }
    }

    @Override
    public void switchFlashMode(int flashMode) {
        if ( applyFlashMode(flashMode) ){
            // Saves this.flashMode, which may be the fallback off mode rather than the requested
            // one.
            AppPreferences.getInstance().setCameraFlashStatues(this.flashMode);
        }
    }

    @Override
    public boolean switchFullScreen(boolean fullScreen) {
        // 保存全屏设置
        AppPreferences.getInstance().setCameraFullScreen(fullScreen);
        return false;
    }

    /**
     * Saves the JPEG on an io thread and reports the result to the view on the main thread.
     */
    private final class PhotoCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            // Copied at entry so a later takePhoto cannot change the path or id used for this
            // picture.
            final String photoPath = CameraPresenter.this.photoPath;
            final int cameraId = CameraPresenter.this.cameraId;

            Observable.just(data)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<byte[], Observable<Boolean>>() {

                        @Override
                        public Observable<Boolean> call(byte[] data) {
                            Camera.CameraInfo info = new Camera.CameraInfo();
                            try {
                                // If camera info cannot be read, the save is skipped and the view
                                // receives false.
                                Camera.getCameraInfo(cameraId, info);
                            } catch (RuntimeException e) {
                                Log.e("testPhoto", "Failed to get camera info for cameraId: " + cameraId, e);
                                return Observable.just(false);
                            }
                            try {
                                Log.i("testPhoto", "onPictureTaken: cameraId=" + cameraId + ", facing=" + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back") + ", photoPath=" + photoPath);
                                // 保存前读取 EXIF（诊断用）
                                try {
                                    ExifInterface exifBefore = new ExifInterface(photoPath);
                                    int oriBefore = exifBefore.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                                    Log.i("testPhoto", "onPictureTaken: EXIF before save, orientation=" + oriBefore);
                                } catch (Throwable t) {
                                    Log.w("testPhoto", "onPictureTaken: cannot read EXIF before save: " + t.getMessage());
                                }
                                CameraUtil.saveJPGE_After(context, data, photoPath, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 2 : 1);
                                // 保存后读取 EXIF（诊断用）：用于确认最终写入文件的方向
                                try {
                                    ExifInterface exifAfter = new ExifInterface(photoPath);
                                    int oriAfter = exifAfter.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                                    Log.i("testPhoto", "onPictureTaken: EXIF after save, orientation=" + oriAfter);
                                } catch (Throwable t) {
                                    Log.w("testPhoto", "onPictureTaken: cannot read EXIF after save: " + t.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return Observable.just(false);
                            }

                            // True only when the save call did not throw.
                            return Observable.just(true);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            cameraView.onTakePhotoResult(result, photoPath);
                        }
                    });

            // Re-enabled as soon as the save is scheduled, not when it finishes, so another
            // capture can start while this file is still being written.
            safeToTakePicture = true;
        }
    }

    public void setOnFocusListener(OnFocusListener listener) {
        this.focusListener = listener;
    }

    @Override
    public int switchFacing(CameraHelper mCameraHelper, int mCurrentCameraId) {
        cameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
        cameraView.onSwitchFacing(cameraId);
        return cameraId;
    }

    @Override
    public boolean takePhoto(String photoPath, int cameraId) {
        Camera camera = this.camera;
        if (camera == null || !safeToTakePicture) {
            Log.w(logTag, "Cannot take photo: camera=" + (camera != null) + ", safeToTakePicture=" + safeToTakePicture);
            return false;
        }
        safeToTakePicture = false;

        // 添加GPS记录
        applyGpsData(location);

        this.photoPath = photoPath;

        // 保存相机id
        this.cameraId = cameraId;

        try {
            this.camera.takePicture(null, null, new PhotoCallback());
            return true;
        } catch (RuntimeException e) {
            Log.e(logTag, "Camera error during takePicture: " + e.getMessage(), e);
            safeToTakePicture = true;
            return false;
        } catch (Exception e) {
            Log.e(logTag, "Unexpected error during takePicture", e);
            safeToTakePicture = true;
            return false;
        }
    }

    /**
     * Receives the tap position in view pixels once autofocus has started.
     */
    public interface OnFocusListener {
        void onFocus(float x, float y);
    }
}
