/*
 * Shows the camera preview through an OpenGL view and can record it, stamping each frame with a
 * watermark built from the latest DisplayPoint. The camera and its SurfaceTexture are opened in
 * onResume and released in onPause. Each NV21 preview frame arrives in onPreviewFrame, is
 * watermarked, is pushed to the GL view and, while recording, is also passed to VideoRecorder. A
 * rotation chosen once from the screen orientation decides whether width and height are swapped
 * for the layout, the GL preview size and the recorder. A button toggles recording and a
 * one-second timer, and a handler refreshes FPS text every 500 ms while the activity is resumed.
 */
package im.xingzhe.record;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.BaseDisplayActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.record.media.VideoRecorder;
import im.xingzhe.record.opengl.OpenGLView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import app.watermark.WatermarkMaker;

public class VideoRecordActivity extends BaseDisplayActivity implements Camera.PreviewCallback {

    /**
     * These are defaults only: readScreenSize overwrites them in onCreate before any layout
     * sizing. Being static, they are shared by all instances.
     */
    private static int screenWidth = 1280;
    private static int screenHeight = 720;

    /** 相机 */
    private Camera camera;
    /** 根布局 */
    private RelativeLayout rootLayout;

    /** 相机画面的SurfaceTexture*/
    private SurfaceTexture previewTexture;
    /** 相机预览帧数据的锁*/
    private static final byte[] frameLock = new byte[0];

    private OpenGLView glView;
    private TextView performanceText;
    private Button actionButton;
    private TextView timerText;
    private Timer recordTimer;
    /** 录制类 */
    private VideoRecorder recorder;
    /** 预览画面旋转角度 */
    private int previewRotation = 0;
    private int elapsedSeconds = 0;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

    /**
     * Toggled by the button and read by onPreviewFrame to decide whether frames go to the
     * recorder.
     */
    private boolean recording = false;

    private DisplayPoint displayPoint;

    private WatermarkMaker watermarkProcessor;

    /**
     * This is the preview size requested from the camera; onPreviewFrame drops any frame whose
     * length does not match it.
     */
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    /**
     * 调整摄像头预览画面的显示方向
     *
     * @param orientation 竖屏、横屏标志位
     */
    private void adjustSurfaceOrientation(int orientation) {
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int rotate = 0;
        Log.v("zdf", "[VideoRecordActivity] adjustSurfaceOrientation, orientation = " + orientation + ", rotation = " + rotation);
        // Examples: portrait with ROTATION_0 gives 90, so the view is laid out as 480x640;
        // landscape with ROTATION_270 gives 180, which keeps 640x480.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                rotate = 0;
            } else {
                rotate = 180;
            }
        } else {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                rotate = 90;
            } else {
                rotate = -90;
            }
        }

        // Stored so that startRecording, onResume and the watermark all use the same rotation.
        previewRotation = rotate;

        applyPreviewRotation(rotate);
    }

    private void createPreviewTexture() {
        if (previewTexture == null) {
            // The camera needs a preview target before startPreview; the image on screen comes
            // from the byte frames passed to glView in onPreviewFrame.
            previewTexture = new SurfaceTexture(0);
        }
    }

    private void openCamera() {
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        Camera.Parameters param = camera.getParameters();
        param.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        camera.setParameters(param);
        try {
            camera.setPreviewTexture(previewTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Registering this activity sends every preview frame to onPreviewFrame.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped and the callback cleared before release, so onPreviewFrame is
            // not called for a released camera.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            try {
                camera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
    }

    private void releasePreviewTexture() {
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    private void applyPreviewRotation(int rotation) {
        // Rotations of 0 and 180 keep 640x480; 90 and -90 swap it to 480x640.
        if (rotation == 0 || rotation == 180) {
            fitPreviewToScreen(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        } else {
            fitPreviewToScreen(PREVIEW_HEIGHT, PREVIEW_WIDTH);
        }
    }

    private void readScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void fitPreviewToScreen(int viewWidth, int viewHeight) {
        if (glView == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)glView.getLayoutParams();
        // The view is scaled to fit inside the screen while keeping its aspect ratio. Example: a
        // 1080x1920 screen and a 480x640 view give ratioX 0.444 and ratioY 0.333. ratioX is
        // larger, so the width becomes 1080 and the height becomes (int)(640/0.444) = 1440.
        float ratioX = viewWidth / (float)screenWidth;
        float ratioY = viewHeight / (float)screenHeight;
        if (ratioX > ratioY) {
            params.width = screenWidth;
            params.height = (int)(viewHeight / ratioX);
        } else {
            params.width = (int)(viewWidth / ratioY);
            params.height = screenHeight;
        }
        glView.setLayoutParams(params);
    }

    private void startRecording() {
        actionButton.setText("结束录制");
        timerText.setVisibility(View.VISIBLE);
        startTimer();

        int frameWidth = PREVIEW_WIDTH;
        int frameHeight = PREVIEW_HEIGHT;
        // -90 % 180 is -90, not 0, so both 90 and -90 swap the recorder size to 480x640.
        if (previewRotation % 180 != 0) {
            frameWidth = PREVIEW_HEIGHT;
            frameHeight = PREVIEW_WIDTH;
        }
        recorder.startRecord(frameWidth, frameHeight);
    }

    private void startTimer() {
        if (recordTimer == null) {
            recordTimer = new Timer();
            // The task fires at once and then every 1000 ms; the Timer thread posts each update to
            // the UI thread, where the text view must be changed.
            recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    VideoRecordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The label is formatted before the increment, so the first tick shows
                            // 00:00.
                            timerText.setText(timeFormat.format(elapsedSeconds * 1000));
                            elapsedSeconds++;
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    private void stopRecording() {
        actionButton.setText("开始录制");
        timerText.setVisibility(View.GONE);
        stopTimer();
        recorder.stopRecord();
    }

    private void stopTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            // The field is cleared because a cancelled Timer cannot schedule again; the next
            // startTimer creates a fresh one.
            recordTimer.purge();
            recordTimer = null;
        }
        elapsedSeconds = 0;
    }

    private void initView() {
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.material_blue_grey_950));
        setContentView(rootLayout);

        glView = new OpenGLView(this);
        rootLayout.addView(glView, params);
        // This must run after glView has been added. fitPreviewToScreen returns early when glView
        // is null, and it casts the view's layout params to RelativeLayout.LayoutParams, which
        // addView supplied.
        adjustSurfaceOrientation(getResources().getConfiguration().orientation);

        performanceText = new TextView(this);
        performanceText.setTextColor(Color.WHITE);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rootLayout.addView(performanceText, params);

        actionButton = new Button(this);
        actionButton.setText("开始录制");
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rootLayout.addView(actionButton, params);

        timerText = new TextView(this);
        timerText.setTextColor(Color.WHITE);
        timerText.setTextSize(46.f);
        timerText.setVisibility(View.GONE);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        params.setMargins(0, 0, 0, 140);
        rootLayout.addView(timerText, params);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recording) {
                    startRecording();
                } else {
                    stopRecording();
                }
                // The flag flips only after startRecording has called recorder.startRecord, so
                // frames are sent to the recorder only once it has been started.
                recording = !recording;
            }
        });
    }

    /**
     * Combines the fixed preview size with the FPS string from glView; the handler shows the
     * result every 500 ms.
     */
    public String getPerformanceInfo() {
        if (glView == null) {
            return "getPerformanceInfo Failed!";
        }

        String info = "";
        info += "[Preview Size] " + PREVIEW_WIDTH + "x" + PREVIEW_HEIGHT + "\n";
        info += "[Preview FPS] " + glView.getFpsInfo();
        return info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readScreenSize();
        initView();

        recorder = new VideoRecorder();
        watermarkProcessor = new WatermarkMaker(this);
    }

    @Override
    protected void onDestroy() {
        // Ends an active recording so the recorder and the timer are finished before the activity
        // is destroyed.
        if (recording) {
            stopRecording();
            recording = false;
        }
        super.onDestroy();
        Log.v("zdf", "[VideoRecordActivity] onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.v("zdf", "[VideoRecordActivity] onPause");

        // Polling stops while paused and is restarted by onResume.
        performanceHandler.removeMessages(WHAT_PERFORMANCE_INFO);

        // The camera is released before the texture, so the preview target is detached before the
        // texture is freed.
        releaseCamera();
        releasePreviewTexture();

        if (glView != null) {
            glView.onPause();
        }

        if (glView != null) {
            glView.release();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // NV21 帧大小: 宽 * 高 * 3 / 2
        if (data == null || data.length != PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2) {
            return;
        }

        synchronized (frameLock) {
            if (glView != null) {
                // Without a watermarkProcessor the raw frame is used. displayPoint stays null
                // until updateDisplayPoint has been called.
                byte[] watermark = data;
                if (watermarkProcessor != null) {
                    watermark = watermarkProcessor.makeWatermark(data, PREVIEW_WIDTH, PREVIEW_HEIGHT, previewRotation, displayPoint, null);
                }
                glView.updateTextureFrame(watermark);
                glView.requestRender();
                // The same watermarked buffer goes to both the display and the recorder.
                if (recording) {
                    recorder.addFrame(watermark);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.v("zdf", "[VideoRecordActivity] onResume");

        // The texture must exist before openCamera passes it to setPreviewTexture.
        createPreviewTexture();
        openCamera();

        if (glView != null) {
            glView.onResume();
        }

        if (glView != null) {
            // The size is swapped the same way as in startRecording; for example, a
            // previewRotation of 90 gives 480x640.
            if (previewRotation % 180 == 0) {
                glView.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            } else {
                glView.setPreviewSize(PREVIEW_HEIGHT, PREVIEW_WIDTH);
            }
        }
        Log.v("zdf", "[VideoRecordActivity] onResume, PreviewSize = " + PREVIEW_WIDTH + "x" + PREVIEW_HEIGHT);

        if (performanceHandler != null) {
            performanceHandler.sendEmptyMessage(WHAT_PERFORMANCE_INFO);
        }
    }

    /**
     * Created during field initialization on the main thread, the handler posts to that thread's
     * looper. It reschedules itself every 500 ms until onPause removes its messages.
     */
    private final Handler performanceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PERFORMANCE_INFO:
                    String performance = getPerformanceInfo();
                    if (performance != null && performanceText != null) {
                        performanceText.setText(performance);
                    }
                    if (performanceHandler != null) {
                        performanceHandler.sendEmptyMessageDelayed(WHAT_PERFORMANCE_INFO, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private static final int WHAT_PERFORMANCE_INFO = 1;


    @Override
    protected void updateDisplayPoint(DisplayPoint displayPoint) {
        this.displayPoint = displayPoint;
    }

}
