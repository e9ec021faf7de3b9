/*
 * Runs a legacy android.hardware.Camera capture screen. The camera is opened and released on a
 * single background thread through AsyncResourceHolder, and the results are posted back to the
 * main thread. Preview starts only once both an open camera and a valid surface exist, so
 * whichever of onOpened or surfaceCreated comes second calls startPreview. Touches drive pinch
 * zoom, tap-to-focus and a long-press full-screen toggle, and accelerometer readings rotate the
 * icons. A captured or picked image is sent with the reverse-geocoded address to the watermark
 * screen. The CameraPresenter must be supplied before onViewCreated, because initView and onResume
 * use it without a null check.
 */
package im.xingzhe.record.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.umeng.analytics.MobclickAgent;

import app.watermark.CameraFragmentSetter;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.WatermarkNewActivity;
import im.xingzhe.chat.utils.CameraHelper;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.mvp.presetner.CameraPresenter;
import im.xingzhe.record.AsyncResourceHolder;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.ui.AnimationAdapter;
import im.xingzhe.util.ui.CameraUtil;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.CameraSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import camera.CameraEventListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as its own presenter event sink, click handler, accelerometer listener and surface
 * callback, so all of these callbacks share the camera, cameraOpening and surfaceHolder fields on
 * the main thread.
 */
public class CameraFragment extends BaseFragment
        implements CameraEventListener, View.OnClickListener, SensorEventListener, SurfaceHolder.Callback {

    /**
     * Request code for the watermark screen; when that screen returns RESULT_OK, onActivityResult
     * finishes the host activity.
     */
    private static final int REQUEST_WATERMARK = 2;
    // Camera open and release run on a dedicated single worker thread.
    private static final Executor CAMERA_EXECUTOR =
            Executors.newSingleThreadExecutor(r -> new Thread(r, "camera-lifecycle"));
    /**
     * Indexed by flashModeIndex in parallel with FLASH_MODES; both arrays must keep the same
     * length, because the index cycles modulo FLASH_MODES.length.
     */
    private static final int[] FLASH_ICONS = new int[]{
            R.drawable.camera_flash_auto,
            R.drawable.camera_flash_on,
            R.drawable.camera_flash_off
    };
    /**
     * Values handed to presenter.switchFlashMode; with three entries the index cycles 0 → 1 → 2 →
     * 0.
     */
    private static final int[] FLASH_MODES = new int[]{0, 1, 2};

    private String logTag = "CameraFragment";

    private CameraSurfaceView surfaceView;
    private ImageView focusView;
    private ImageView exitView;
    private TextView flashSwitch;
    private ViewGroup bottomContainer;
    private View bottomPaddingView;
    private ImageView phonePreview;
    private ImageView takePhotoButton;
    private View frontBackSwitch;
    private FrameLayout recordContainer;

    private String savePath;
    private Sensor orientationSensor;
    private SensorManager sensorManager;

    private CameraHelper cameraHelper;
    private CameraPresenter presenter;
    private ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher;

    /**
     * True from the moment cameraOpener.open is called until its callback runs; it stops
     * restartCamera from starting a second open while one is pending.
     */
    private boolean cameraOpening;
    /**
     * Assigned only in onOpened on the main thread and cleared by releaseCamera; null means no
     * usable camera, and every capture, zoom and focus path checks it.
     */
    private Camera camera;
    private boolean fullScreen;
    /**
     * displayOrientation comes from setCameraDisplayOrientation and decides whether the surface
     * width or its height is the preview target height; orientation holds the last
     * accelerometer-derived value of 0, 90 or 270.
     */
    private int displayOrientation, orientation;
    /**
     * Used as the result executor of cameraOpener, so onOpened and onFailure always run on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Opens the camera with Camera::open on CAMERA_EXECUTOR and posts results through mainHandler;
     * the last lambda is the release routine that close() runs for the held camera.
     */
    private final AsyncResourceHolder<Camera> cameraOpener = new AsyncResourceHolder<>(
            CAMERA_EXECUTOR,
            mainHandler::post,
            Camera::open,
            openedCamera -> {
                // Clears the preview callback and stops the preview before release; failures are
                // logged and do not stop the release.
                try {
                    openedCamera.setPreviewCallback(null);
                    openedCamera.stopPreview();
                } catch (RuntimeException e) {
                    AppLog.e(logTag, "Cannot stop camera preview", e);
                } finally {
                    // Sits in finally so the camera is released even when stopPreview threw.
                    try {
                        openedCamera.release();
                    } catch (RuntimeException e) {
                        AppLog.e(logTag, "Cannot release camera", e);
                    }
                }
            }
    );
    /**
     * Starts on the back camera; onSwitchFacing replaces it, and both the open and
     * Camera.getCameraInfo use it.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Finger spacing in pixels at the last pinch event; each ACTION_MOVE compares against it to
     * pick a zoom direction.
     */
    private float zoomDistance = 1f;

    /**
     * Index into FLASH_ICONS and FLASH_MODES; onResume reloads it from preferences, so the stored
     * value must stay within 0–2.
     */
    private int flashModeIndex = 0;

    private SurfaceHolder surfaceHolder;
    /**
     * Holds the inverse of the matrix built by CameraUtil.prepareMatrix for the current surface
     * size; handleFocus receives it, and it is rebuilt whenever the preview layout changes.
     */
    private Matrix focusMatrix;

    /**
     * Filled asynchronously by reverseGeocode and passed to the watermark screen; it stays null
     * until a successful geocode result arrives.
     */
    public String address;
    private GestureDetector gestureDetector;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    /**
     * Package-level accessor that the background color updaters use to reach the bottom container.
     */
    static ViewGroup getBottomContainer(CameraFragment fragment) {
        return fragment.bottomContainer;
    }

    /**
     * Stores the presenter; this must happen before onViewCreated, since initView, onResume and
     * the touch listeners call it without a null check.
     */
    @Override
    public void getPresenter(CameraPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Both volume keys trigger the same capture as the shutter button and are ignored while no
     * camera is open or the fragment is not resumed; the shutter stays disabled until
     * onTakePhotoResult re-enables it.
     */
    public void handleKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AppLog.d("VolumeKey", "Volume Up Pressed in Fragment");
            if (camera == null || !isResumed()) {
                AppLog.w(logTag, "Cannot take photo: camera not ready or fragment not resumed");
                return;
            }
            // Passes the raw index rather than FLASH_MODES[flashModeIndex]; the two coincide
            // because FLASH_MODES is {0, 1, 2}.
            presenter.switchFlashMode(flashModeIndex);
            // A false result means the capture did not start, so the button is re-enabled for a
            // retry; on true it stays disabled until onTakePhotoResult.
            if (!presenter.takePhoto(savePath, cameraId)) {
                toast("Camera error !");
                takePhotoButton.setEnabled(true);
            } else {
                takePhotoButton.setEnabled(false);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AppLog.d("VolumeKey", "Volume Down Pressed in Fragment");
            if (camera == null || !isResumed()) {
                AppLog.w(logTag, "Cannot take photo: camera not ready or fragment not resumed");
                return;
            }
            presenter.switchFlashMode(flashModeIndex);
            if (!presenter.takePhoto(savePath, cameraId)) {
                toast("Camera error !");
                takePhotoButton.setEnabled(true);
            } else {
                takePhotoButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers itself with a host that implements CameraFragmentSetter; other hosts are left
        // untouched.
        if (context instanceof CameraFragmentSetter) {
            ((CameraFragmentSetter) context).setFragment(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the picker in onCreate because the Activity Result API rejects registration
        // once the fragment is started; a cancelled pick delivers null, which prepareSelectedImage
        // ignores.
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri result) {
                        prepareSelectedImage(result);
                    }
                }
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View root) {
        this.surfaceView = root.findViewById(R.id.surfaceView);
        this.focusView = root.findViewById(R.id.camera_focus);
        this.exitView = root.findViewById(R.id.tv_exit);
        this.flashSwitch = root.findViewById(R.id.camera_flash_switch);
        this.bottomContainer = root.findViewById(R.id.camera_bottom_container);
        this.bottomPaddingView = root.findViewById(R.id.bottom_padding_view);
        this.phonePreview = root.findViewById(R.id.camera_phone_show);
        this.takePhotoButton = root.findViewById(R.id.camera_take_photo);
        this.frontBackSwitch = root.findViewById(R.id.camera_front_and_back_switch);
        this.recordContainer = root.findViewById(R.id.activity_camera_record);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initSet creates the gesture detector and focus matrix that initView's
        // listeners use, and initHolder attaches the surface callback that can start preview.
        initSet();
        initHolder();
        initView();
        reverseGeocode();
    }

    public void initSet() {
        // Computed once here and renewed after each successful capture; when storage is
        // unavailable it is null and the activity is being finished.
        savePath = getSavePath2();
        // gestureListener is a field initializer, so it is already built when this runs.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        focusMatrix = new Matrix();
    }

    public void initHolder() {
        surfaceHolder = surfaceView.getHolder();
        // 添加一个SurfaceHolder.Callback回调接口
        surfaceHolder.addCallback(this);
        // 保持屏幕常亮
        surfaceHolder.setKeepScreenOn(true);
        // 设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void initView() {
        surfaceView.setOnTouchListener(touchListener);
        // Requires the presenter to be set already; the focus listener later receives the focus
        // point from it.
        presenter.setOnFocusListener(focusListener);

        // The accelerometer may be missing, in which case orientationSensor stays null.
        SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        this.sensorManager = sensorManager;
        if (sensorManager != null) {
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        flashSwitch.setOnClickListener(this);
        phonePreview.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);

        // Checked below for front and back cameras and later passed to presenter.switchFacing.
        cameraHelper = new CameraHelper(getActivity());
        try {
            // 前置或后置摄像头不存在时隐藏前后摄像头切换按钮
            if (!cameraHelper.hasFrontCamera() || !cameraHelper.hasBackCamera()) {
                frontBackSwitch.setVisibility(View.GONE);
            } else {
                frontBackSwitch.setOnClickListener(this);
            }
        } catch (Exception e) {
            // 在没有视频权限的情况下，需要显式的隐藏前后切换按钮
            toast("获取信息失败");
            frontBackSwitch.setVisibility(View.GONE);
        }

        // 读取相机全屏设置，并据此设置底部操作栏背景
        fullScreen = AppPreferences.getInstance().isCameraFullScreen();
        // Sizes the padding view to the navigation bar height, so the bottom controls sit above
        // the bar.
        int navigationBarHeight = ViewerUtils.getNavigationBarHeight(getActivity(), false);
        bottomPaddingView.getLayoutParams().height = navigationBarHeight;
        // Applies the saved mode without animation; this also sets the fullScreen field that
        // configurePreview reads.
        onSwitchFullScreen(fullScreen, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the presenter before restartCamera, which returns early if the camera is open,
        // an open is pending or the fragment is not resumed.
        presenter.onResume();
        restartCamera();
        // 重新注册orientationSensor监听
        if (sensorManager != null) {
            // Listener is removed again in onPause, so orientation updates arrive only while
            // resumed.
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // 刷新最近图片显示
        refreshLastImage();
        // 初始化闪光灯菜单
        flashModeIndex = AppPreferences.getInstance().getCameraFlashStatues();
        // Uses the stored flash status directly as an array index, so it must be 0, 1 or 2.
        flashSwitch.setCompoundDrawablesRelativeWithIntrinsicBounds(0, FLASH_ICONS[flashModeIndex], 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        // Frees the camera on every pause; onResume reopens it.
        releaseCamera();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the camera first, then detaches the callback and drops the holder so
        // startPreview cannot use a stale surface.
        releaseCamera();
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
        surfaceHolder = null;
        super.onDestroyView();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // get 方向
        int x = (int) event.values[0];
        int y = (int) event.values[1];
        int tempOrientation = 0;
        // Landscape is detected only when the sideways component is larger than the vertical one;
        // a tie keeps 0.
        if (Math.abs(y) < Math.abs(x)) {
            tempOrientation = x > 0 ? 270 : 90;
        }
        // Returns early so animations restart only when the bucket actually changes.
        if (tempOrientation == orientation) {
            return;
        }
        // orientation is updated only while surfaceView exists, so a change seen earlier is
        // detected again later.
        if (surfaceView != null) {
            surfaceView.setOrientation(tempOrientation, cameraId, camera);
            orientation = tempOrientation;
            //动画显示
            animateRotation(flashSwitch, orientation);
            animateRotation(phonePreview, orientation);
            animateRotation(frontBackSwitch, orientation);
        }
    }

    /**
     * Cancels the animator kept in the view tag, so the next one starts from the current, possibly
     * partial, rotation. It maps 270 to 90°, 90 to −90° and anything else to 0°, taking 220 ms per
     * 90° turned: 0 → −90 takes 220 ms and 90 → −90 takes 440 ms.
     */
    private void animateRotation(View view, int degree) {
        if (view.getTag() != null) {
            ((ObjectAnimator) view.getTag()).cancel();
        }
        float start = view.getRotation();
        float end = degree == 270 ? 90f : (degree == 90 ? -90f : 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", start, end);
        objectAnimator.setDuration((long) (Math.abs(end - start) * 220f / 90f));
        objectAnimator.setInterpolator(new LinearInterpolator());
        // Stores the animator in the tag so the next call can cancel it.
        view.setTag(objectAnimator);
        objectAnimator.start();
    }

    //双指缩放，其余事件交给手势检测
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masks off the pointer index bits so ACTION_POINTER_DOWN matches whichever finger
            // landed.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // A second finger landing records the starting spacing for the pinch.
                case MotionEvent.ACTION_POINTER_DOWN:
                    zoomDistance = getFingerSpacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Skips single-finger moves, because getFingerSpacing reads pointer index 1.
                    if (event.getPointerCount() > 1) {
                        float newDist = getFingerSpacing(event);
                        // Only the direction matters: each move that changes the spacing gives one
                        // zoom step, so 200 → 205 px means one step in and 200 → 190 px one step
                        // out.
                        if (newDist > zoomDistance) {
                            //放大
                            presenter.handleZoom(true, camera);
                        } else if (newDist < zoomDistance) {
                            //缩小
                            presenter.handleZoom(false, camera);
                        }
                        // Re-bases the spacing so the next move compares against this event.
                        zoomDistance = newDist;
                    }
                    break;
            }
            // Every event also goes to the gesture detector; returning true keeps the rest of the
            // gesture coming to this view.
            gestureDetector.onTouchEvent(event);
            return true;
        }
    };

    /**
     * Requires at least two pointers in the event.
     */
    static float getFingerSpacing(MotionEvent event) {
        return calculateFingerDistance(event);
    }

    /**
     * 计算两个手指之间的距离
     */
    private static float calculateFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance between the first two pointers: dx=30 and dy=40 give 50.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Handles single taps for focus and long presses for the full-screen toggle; both act only
     * while a camera is open.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        /**
         * 单快事件 点击聚焦
         * @param e motionEvent
         * @return boolean
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Focuses only when the presenter allows it and a camera exists; the tap is consumed
            // either way.
            if (presenter.getCanFocus() && camera != null) {
                presenter.handleFocus(e, surfaceView, focusMatrix);
            }
            return true;
        }

        /**
         * 长按 全屏与非全屏切换
         * @param e motionEvent
         */
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                // With a 90 or 270 display rotation the camera frame is sideways to the screen, so
                // the surface width serves as the target height; for example, 90 with a 1080 px
                // wide surface gives 1080.
                int targetHeight = (displayOrientation == 90 || displayOrientation == 270) ? surfaceView.getWidth() : surfaceView.getHeight();

                // Looks for a preview size for the opposite mode; null skips the whole toggle, so
                // preferences, layout and background stay unchanged.
                Camera.Size previewSize = CameraUtil.getInstance().getPropSizeForHeight(parameters.getSupportedPreviewSizes(), targetHeight, !fullScreen);

                if (previewSize != null) {
                    AppLog.i("switch", " w=" + previewSize.width + ", h=" + previewSize.height);
                    // Saves the new mode before applying it.
                    AppPreferences.getInstance().setCameraFullScreen(!fullScreen);

                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                    // onSwitchFullScreen flips the fullScreen field, so the picture size chosen
                    // next already uses the new mode.
                    onSwitchFullScreen(!fullScreen, true);
                    Camera.Size pictureSize = CameraUtil.getInstance().getPropSizeForSave(parameters.getSupportedPictureSizes(), fullScreen);
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                    // A rejected parameter set is only printed; the layout below still changes.
                    try {
                        camera.setParameters(parameters);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The preview is rotated, so height = width × preview width / preview height:
                    // 1080 wide with 1920×1080 gives 1920, and with 1440×1080 gives 1440; integer
                    // division truncates.
                    int surfaceViewHeight = surfaceView.getWidth() * previewSize.width / previewSize.height;

                    ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                    layoutParams.width = surfaceView.getWidth();
                    layoutParams.height = surfaceViewHeight;
                    surfaceView.setLayoutParams(layoutParams);

                    Camera.CameraInfo info = new Camera.CameraInfo();
                    try {
                        // If the camera info cannot be read, it returns before focusMatrix is
                        // rebuilt, so the previous mapping stays.
                        Camera.getCameraInfo(cameraId, info);
                    } catch (RuntimeException ex) {
                        AppLog.e(logTag, "Failed to get camera info for cameraId: " + cameraId, ex);
                        return;
                    }
                    Matrix matrix = new Matrix();
                    CameraUtil.prepareMatrix(matrix, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, displayOrientation, layoutParams.width, layoutParams.height);
                    // Stores the inverse in focusMatrix, the matrix handleFocus receives for later
                    // taps.
                    matrix.invert(focusMatrix);
                }
            }
        }
    };


    /**
     * Draws the focus ring at the point the presenter reports, which is taken relative to
     * surfaceView and then offset by its position in the parent.
     */
    private CameraPresenter.OnFocusListener focusListener = new CameraPresenter.OnFocusListener() {
        @Override
        public void onFocus(float x, float y) {
            // 聚焦动画
            Animation scaleAnimation = new ScaleAnimation(1.5f, 1, 1.5f, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setInterpolator(new DecelerateInterpolator());
            scaleAnimation.setDuration(300);
            // Centers the ring on the point: surface left 0, x=500 and a 120 px ring give 440.
            float fdx = surfaceView.getLeft() + x - focusView.getWidth() / 2f;
            float fdy = surfaceView.getTop() + y - focusView.getHeight() / 2f;
            // Equal start and end values pin the ring in place, since the view is moved only by
            // this animation.
            Animation translateAnimation = new TranslateAnimation(fdx, fdx, fdy, fdy);
            translateAnimation.setDuration(350);
            // Passing false lets each child keep its own interpolator; the set spans the longer
            // 350 ms translate, after which the ring is hidden.
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(scaleAnimation);
            set.addAnimation(translateAnimation);
            set.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    focusView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    focusView.setVisibility(View.INVISIBLE);
                }
            });
            // Clears any running ring animation so a quick second tap restarts it at the new
            // point.
            focusView.clearAnimation();
            focusView.startAnimation(set);
        }
    };

    //显示最近的一张图片
    private void refreshLastImage() {
        // Finds the newest photo on the io scheduler and loads its thumbnail into phonePreview on
        // the main thread, with the default icon as placeholder and error image.
        AppLog.d("hh", "flushNewImage");
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean aBoolean) {
                        // Runs off the main thread, where getActivity is read while the fragment
                        // may be detaching.
                        return Observable.just(CameraUtil.getInstance().getLastPhotoByPath(getActivity()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        AppLog.d("hh", "flushNewImage = file://" + s);
                        String imagePath = GlideImageLoader.Companion.appendImagePath("file://" + s, 8);
                        GlideImageLoader.Companion.loadImage(
                                phonePreview.getContext(),
                                imagePath,
                                phonePreview,
                                R.drawable.xingzhe_default_icon,
                                R.drawable.xingzhe_default_icon
                        );
                    }
                });
    }

    /**
     * Builds a path like <camera dir>/photo_<yyyyMMdd_HHmmss>.jpg using the default locale. It
     * returns null and finishes the activity when there is no SD card or no directory.
     */
    private String getSavePath2() {
        AppLog.d("hh", "getSavePath");
        if (!FileUtils2.isSdCardAvailable()) {
            toast(R.string.sdcard_null);
            getActivity().finish();
            return null;
        }
        // A null directory also ends the screen, leaving savePath null.
        String saveDir = FileUtils2.buildSystemCameraDirectoryPath( "xingzhe_org");

        if (saveDir == null) {
            getActivity().finish();
            return null;
        }

        String fileName = "photo_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        AppLog.d("hh", "getSavePath() = " + saveDir + File.separatorChar + fileName);

        return saveDir + File.separatorChar + fileName;
    }

    /**
     * Copies the picked image into the cache on the io scheduler, then opens the watermark screen
     * on the main thread; any failure shows a toast instead.
     */
    private void prepareSelectedImage(final Uri uri) {
        // 如果拿到的是 content://，先在后台线程复制到 app cache，统一成文件路径，再进入水印页

        if (uri == null) {
            // A null URI means the picker was cancelled.
            return;
        }
        Observable.just(uri)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Uri, Uri>() {
                    @Override
                    public Uri call(Uri pickedUri) {
                        try {
                            // Wraps the IOException as unchecked so it reaches the error action
                            // below.
                            return copyToCache(pickedUri);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Uri>() {
                    @Override
                    public void call(Uri imageUri) {
                        openWatermark(imageUri);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLog.w(logTag, "Failed to prepare selected image: " + throwable.getMessage());
                        toast(getString(R.string.toast_request_image_failed));
                    }
                });
    }

    private Uri copyToCache(Uri uri) throws IOException {
        // 当 URI 已经是 file:// 时，直接复用，不必再复制一份。
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri;
        }
        // 复制到 cache 下的 picked_images 目录
        File targetDir = new File(App.getContext().getCacheDir(), "picked_images");
        // Fails only when the directory is missing and cannot be created.
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new IOException("create cache dir failed: " + targetDir);
        }
        // createTempFile gives each pick a unique name, so earlier copies are not overwritten; the
        // .jpg suffix is applied whatever the source type.
        File targetFile = File.createTempFile("picked_image_", ".jpg", targetDir);
        try (InputStream inputStream = App.getContext().getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(targetFile)) {
            // A null stream from the resolver is treated as a failure; try-with-resources still
            // closes the output file.
            if (inputStream == null) {
                throw new IOException("open selected image failed");
            }
            byte[] buffer = new byte[16 * 1024];
            int length;
            // Copies in 16 KiB chunks until read returns −1 at end of stream.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        }
        return Uri.fromFile(targetFile);
    }


    /**
     * Does nothing without an activity or a URI. It passes the image as a string extra, and passes
     * address and workout_id only when the host has an intent, with workout_id defaulting to 0.
     */
    private void openWatermark(Uri uri) {
        Activity activity = getActivity();
        if (activity == null || uri == null) {
            return;
        }
        Intent intent = new Intent(activity, WatermarkNewActivity.class);
        intent.putExtra("image_url", uri.toString());
        if (activity.getIntent() != null) {
            intent.putExtra("address", address);
            intent.putExtra("workout_id", activity.getIntent().getLongExtra("workout_id", 0));
        }
        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_WATERMARK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the watermark screen closes the host; a cancel leaves the camera
        // in place.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_WATERMARK) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Capture stops the camera preview, so it is restarted first. On success the file at savePath
     * goes to the watermark screen and a new path is prepared for the next shot.
     */
    @Override
    public void onTakePhotoResult(boolean state, final String imagePath) {
        //开启预览
        if (camera != null) {
            startPreview();
        }
        takePhotoButton.setEnabled(true);
        if (state) {
            String acPath = savePath.substring(savePath.lastIndexOf(File.separatorChar) + 1);
            openWatermark(Uri.fromFile(new File(savePath)));
            // A fresh name keeps the next capture from writing over this photo.
            savePath = getSavePath2();
        } else {
            toast(getString(R.string.camera_take_photo_error));
        }
    }

    /**
     * Stores the new camera id, then releases before restarting; releaseCamera clears camera and
     * cameraOpening, without which restartCamera would return early.
     */
    @Override
    public void onSwitchFacing(int facing) {
        this.cameraId = facing;
        releaseCamera();
        restartCamera();
    }

    /**
     * Tries continuous-picture, then auto (only when autoFocus is true), then fixed, then
     * infinity, and finally falls back to the first supported mode; it always returns true. For
     * example, autoFocus true with [auto, macro] gives auto, and autoFocus false with [auto] gives
     * auto through the fallback.
     */
    public boolean setAutoFocusInternal(boolean autoFocus, Camera.Parameters parameters) {
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (autoFocus && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        } else if (autoFocus && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            } else {
                parameters.setFocusMode(supportedFocusModes.get(0));
            }
        }
        return true;
    }

    /**
     * 切换全屏/非全屏背景色
     *
     * @param isFull 是否是全屏
     */
    public void onSwitchFullScreen(boolean isFull, boolean animation) {
        // Full screen uses 0x4D000000, black at alpha 77/255 (about 30%). The animated path fades
        // over 300 ms from the opposite color, so it should be used only when actually toggling.
        if (isFull) {
            // 全屏时底部操作栏使用半透明黑色背景
            if (animation) {
                ObjectAnimator animator = ObjectAnimator.ofArgb(bottomContainer, "backgroundColor", Color.WHITE, 0x4D000000);
                animator.setDuration(300);
                animator.start();
            } else {
                bottomContainer.setBackgroundColor(0x4D000000);
            }
        } else {
            // 非全屏时恢复白色背景
            if (animation) {
                ObjectAnimator animator = ObjectAnimator.ofArgb(bottomContainer, "backgroundColor", 0x4D000000, Color.WHITE);
                animator.setDuration(300);
                animator.start();
            } else {
                bottomContainer.setBackgroundColor(Color.WHITE);
            }
        }
        // Assigned last, so code running after this call sees the new mode.
        this.fullScreen = isFull;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.camera_flash_switch) {
            //打开闪光灯
            try {
                if (camera != null) {
                    // Cycles the index: 2 becomes (2 + 1) % 3 = 0. Taps are ignored while no
                    // camera is open, and exceptions are only printed.
                    flashModeIndex = (flashModeIndex + 1) % FLASH_MODES.length;
                    flashSwitch.setCompoundDrawablesRelativeWithIntrinsicBounds(0, FLASH_ICONS[flashModeIndex], 0, 0);
                    presenter.switchFlashMode(FLASH_MODES[flashModeIndex]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (i == R.id.camera_phone_show) {
            // 从相册选择图片
            MobclickAgent.onEventValue(App.getContext(), "v30_select_photo", null, 1);
            // Opens the system photo picker limited to images; the result arrives in the callback
            // registered in onCreate.
            pickImageLauncher.launch(
                    new PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                            .build()
            );

        } else if (i == R.id.camera_take_photo) {
            //拍照
            if (camera == null) {
                AppLog.e(logTag, "Cannot take photo: camera is null");
                toast("Camera not ready!");
                return;
            }
            // Presses after pause are dropped silently, since the camera is being released.
            if (!isResumed()) {
                AppLog.w(logTag, "Fragment not resumed, ignoring take photo request");
                return;
            }
            // Flash is reapplied before every capture because the presenter may hold a different
            // camera since the last change.
            presenter.switchFlashMode(flashModeIndex);

            if (!presenter.takePhoto(savePath, cameraId)) {
                toast("Camera error !");
                takePhotoButton.setEnabled(true);
            } else {
                takePhotoButton.setEnabled(false);
            }

        } else if (i == R.id.camera_front_and_back_switch) {
            // The presenter returns the new facing; the flash control is hidden for the front
            // camera.
            int facing = presenter.switchFacing(cameraHelper, cameraId);
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                flashSwitch.setVisibility(View.GONE);
            else flashSwitch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each field access is null-checked, so this can run before views are bound or again after an
     * earlier release. It cancels a pending focus runnable, clears the open state, detaches the
     * presenter and disables the shutter before handing the camera to cameraOpener to close.
     */
    public void releaseCamera() {
        if (presenter != null && presenter.getFocusRunnable() != null && surfaceView != null) {
            surfaceView.removeCallbacks(presenter.getFocusRunnable());
        }
        camera = null;
        cameraOpening = false;
        if (presenter != null) {
            presenter.setCamera(null);
        }
        if (takePhotoButton != null) {
            takePhotoButton.setEnabled(false);
        }
        // Closing goes through cameraOpener, whose release lambda stops and releases the camera.
        cameraOpener.close();
    }

    /**
     * Does nothing if a camera is held, an open is pending or the fragment is not resumed. The
     * shutter stays disabled until startPreview succeeds.
     */
    public void restartCamera() {
        if (camera != null || cameraOpening || !isResumed()) {
            return;
        }
        // 打开与关闭相机都交给 cameraOpener 在后台线程执行
        cameraOpening = true;
        takePhotoButton.setEnabled(false);
        cameraOpener.open(cameraId, new AsyncResourceHolder.OpenCallback<Camera>() {
            @Override
            public void onOpened(Camera opened) {
                // Runs on the main thread because results are posted through mainHandler.
                cameraOpening = false;
                // If the fragment paused or lost its view while the camera was opening, the camera
                // is handed back for closing instead of being kept.
                if (!isResumed() || getView() == null) {
                    cameraOpener.close();
                    return;
                }
                camera = opened;
                presenter.setCamera(camera);

                // Starts preview here only when the surface already exists; otherwise
                // surfaceCreated starts it later.
                if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
                    // surface 已经创建好时，相机打开完成后需要立即补一次 startPreview
                    startPreview();
                }
            }

            @Override
            public void onFailure(Exception error) {
                // Clears the pending flag, then finishes the activity with a toast only while it
                // is visible.
                cameraOpening = false;
                AppLog.e(logTag, "Cannot open camera", error);
                if (isResumed() && getActivity() != null) {
                    toast(getString(R.string.sport_toast_open_camera_failed2));
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Needs both a camera and a valid surface. It then sets orientation, display orientation and
     * preview parameters before attaching the surface and starting, and enables the shutter only
     * after all of that succeeds; an IOException leaves it disabled.
     */
    public void startPreview() {
        if (camera == null || surfaceHolder == null || !surfaceHolder.getSurface().isValid()) {
            return;
        }
        try {
            CameraUtil.getInstance().onOrientationChanged(orientation, cameraId, camera);
            // Saves the display rotation that configurePreview and the long-press handler use to
            // pick the target height.
            displayOrientation = CameraUtil.getInstance().setCameraDisplayOrientation(getContext(), cameraId, camera); // 保持预览界面方向和屏幕一致

            configurePreview(camera, displayOrientation, fullScreen);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            takePhotoButton.setEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts preview if the camera is already open, or triggers the open when resumed so onOpened
     * can start it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //surface创建的时候，开启预览
        if (holder.getSurface() == null)
            return;
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        } else if (isResumed()) {
            restartCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Surface 变化时只在当前已有相机实例的情况下重新开启预览
        if (holder.getSurface() == null || camera == null) {
            return;
        }
        surfaceHolder = holder;
        // Stops the preview first because configurePreview changes the preview size, which the
        // Camera API expects only while stopped.
        camera.stopPreview();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // surface 销毁时释放相机
        releaseCamera();
        surfaceHolder = null;
    }

    /**
     * Picks a preview size for the target height in the preferred mode. If none fits, it falls
     * back to a non-full-screen size and records that in preferences. It then sets the picture
     * size and focus mode, resizes the surface and rebuilds focusMatrix, returning whether the
     * preferred size was found.
     */
    private boolean configurePreview(Camera targetCamera, int targetDisplayOrientation, boolean preferFullScreen) {
        if (targetCamera == null) {
            return false;
        }
        boolean previewSizeFound = true;
        int targetHeight;
        Camera.Parameters parameters = targetCamera.getParameters();
        // As in the long-press handler, a 90 or 270 rotation makes the surface width the target
        // height.
        if (targetDisplayOrientation == 90 || targetDisplayOrientation == 270) {
            targetHeight = surfaceView.getWidth();
        } else {
            targetHeight = surfaceView.getHeight();
        }
        Camera.Size previewSize = CameraUtil.getInstance().getPropSizeForHeight(
                parameters.getSupportedPreviewSizes(), targetHeight, preferFullScreen);
        if (previewSize == null) {
            previewSize = CameraUtil.getInstance().getPropSizeForHeight(
                    parameters.getSupportedPreviewSizes(), targetHeight, false);
            previewSizeFound = false;
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        if (!previewSizeFound) {
            // Persists non-full-screen mode so a later start does not ask for an unavailable size
            // again.
            AppPreferences.getInstance().setCameraFullScreen(false);
        }

        // Picks a full-screen picture size only when the full-screen preview size was actually
        // found.
        Camera.Size pictureSize = CameraUtil.getInstance().getPropSizeForSave(
                parameters.getSupportedPictureSizes(),
                previewSizeFound && preferFullScreen
        );
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        setAutoFocusInternal(true, parameters);
        try {
            targetCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the same rotated-aspect formula as the long-press handler: 1080 wide with 1920×1080
        // gives 1920.
        int surfaceViewHeight = surfaceView.getWidth() * previewSize.width / previewSize.height;
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = surfaceView.getWidth();
        layoutParams.height = surfaceViewHeight;
        surfaceView.setLayoutParams(layoutParams);
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            AppLog.e(logTag, "Failed to get camera info for cameraId: " + cameraId, e);
            // Without camera info the focus matrix is left as it was, but the size result is still
            // returned.
            return previewSizeFound;
        }
        Matrix matrix = new Matrix();
        CameraUtil.prepareMatrix(
                matrix,
                info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT,
                targetDisplayOrientation,
                layoutParams.width,
                layoutParams.height
        );
        matrix.invert(focusMatrix);
        return previewSizeFound;
    }

    /**
     * Reverse-geocodes the stored current point within 1000 m using AMap coordinates, asking for
     * all extensions so POIs are included. Only result code 1000 is treated as success.
     */
    private void reverseGeocode() {

        try {
            GeocodeSearch reverseGeocode = new GeocodeSearch(getActivity());
            reverseGeocode.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    if (rCode == 1000) {
                        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                        String formatAddr = address.getFormatAddress();

                        if (formatAddr == null || formatAddr.isEmpty()) {
                            AppLog.e(logTag, "GEOSearch result address is null or empty");
                        } else {
                            String city = address.getCity();
                            String district = address.getDistrict();

                            // 有POI时使用城市+区县+POI名称，否则使用格式化地址
                            if (address.getPois() != null && !address.getPois().isEmpty()) {
                                String poiName = address.getPois().get(0).getTitle();
                                // Joins city, district and the first POI title with no separators,
                                // so "X", "Y" and "Z" give "XYZ".
                                CameraFragment.this.address = city + district + poiName;
                            } else {
                                // Without POIs, falls back to the formatted address.
                                CameraFragment.this.address = formatAddr;
                            }
                        }
                    } else {
                        AppLog.e(logTag, "GEOSearch failed & code is " + rCode);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                }
            });

            // Converts the stored point with toCommon before building the LatLonPoint.
            IGeoPoint geoPoint = AppPreferences.getInstance().getCurIGeoPointWithMP().toCommon();
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(
                    new LatLonPoint(geoPoint.getLatitude(), geoPoint.getLongitude()), 1000F, "autonavi");
            regeocodeQuery.setExtensions("all");
            // The result arrives later through the listener, so address can still be null when a
            // photo is taken.
            reverseGeocode.getFromLocationAsyn(regeocodeQuery);

        } catch (AMapException e) {
            // Failures are only logged, and address stays null.
            Log.e(logTag, "AMapException  occur" + e.getMessage());
        } catch (Exception e) {
            Log.e(logTag, "Exception  occur" + e.getMessage());
        }

    }

}
