/*
 * Camera screen that looks for QR codes and hands the first acceptable one to DeepLinkManager.
 * After the camera permission is granted, startCamera binds a CameraX controller whose analyzer
 * runs on the main thread and passes each frame to ML Kit. Detected boxes are mapped into preview
 * coordinates, and those inside the scan frame that pass DeepLinkValidator become
 * pendingScanResult. handlePendingScan dispatches it only while resumed, then finishes with
 * RESULT_CODE. The fields resumed, scanDispatched and pendingScanResult gate analysis and
 * dispatch, and the last two survive recreation through saved state. Camera or analysis errors end
 * the screen with RESULT_CANCELED.
 */
package im.xingzhe.mvp.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.HapticFeedbackConstants;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.CameraController;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.camera.view.transform.CoordinateTransform;
import androidx.camera.view.transform.ImageProxyTransformFactory;
import androidx.camera.view.transform.OutputTransform;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import im.xingzhe.R;
import im.xingzhe.activity.deeplink.DeepLinkManager;

import io.github.g00fy2.quickie.QROverlayView;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.Unit;

public class QRCodeScanActivity extends AppCompatActivity {
    private static final String TAG = "QRCodeScanActivity";
    /**
     * Saved-state keys for the three fields restored in onCreate.
     */
    private static final String PENDING_SCAN_KEY = "pending_scan";
    private static final String SCAN_DISPATCHED_KEY = "scan_dispatched";
    private static final String CAMERA_PERMISSION_PENDING_KEY = "camera_permission_pending";
    /**
     * Minimum gap between two "unsupported code" toasts, in elapsed-realtime milliseconds.
     */
    private static final long UNSUPPORTED_TOAST_INTERVAL_MS = 2000L;

    /**
     * REQUEST_CODE is passed by startForResult; RESULT_CODE and the SCAN_RESULT extra carry the
     * dispatched text back to the caller.
     */
    public static int REQUEST_CODE = 1;
    public static int RESULT_CODE = 2;
    public static String SCAN_RESULT = "SCAN_RESULT";

    private PreviewView previewView;
    private QROverlayView overlayView;
    @Nullable
    private LifecycleCameraController cameraController;
    @Nullable
    private BarcodeScanner barcodeScanner;
    @Nullable
    private String pendingScanResult;
    /**
     * True from onPostResume until onPause; both analysis and dispatch require it.
     */
    private boolean resumed;
    /**
     * Set once after a successful dispatch so late frames and asynchronous ML Kit results do
     * nothing.
     */
    private boolean scanDispatched;
    /**
     * Stops a recreated activity from launching a second permission request while the first dialog
     * is still showing.
     */
    private boolean cameraPermissionPending;
    // Starts one interval in the past so the first unsupported-code toast is shown immediately.
    private long lastUnsupportedToastTime = -UNSUPPORTED_TOAST_INTERVAL_MS;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts. A
     * denial closes the screen after a toast.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                cameraPermissionPending = false;
                if (isGranted) {
                    startCamera();
                } else {
                    Toast.makeText(this, R.string.permission_scan_need_camera, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

    public static void start(Context context) {
        Intent intent = new Intent(context, QRCodeScanActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, QRCodeScanActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the permission check below so a pending request is not repeated.
        if (savedInstanceState != null) {
            pendingScanResult = savedInstanceState.getString(PENDING_SCAN_KEY);
            scanDispatched = savedInstanceState.getBoolean(SCAN_DISPATCHED_KEY);
            cameraPermissionPending = savedInstanceState.getBoolean(CAMERA_PERMISSION_PENDING_KEY);
        }

        setContentView(R.layout.activity_qrcode_scan);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Draws edge to edge; the insets listener then pads the overlay so its controls clear the
        // system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        previewView = findViewById(R.id.scan_preview);
        overlayView = findViewById(R.id.scan_overlay);
        overlayView.setCustomText(R.string.scan_qr_code_hint);
        // The overlay's callbacks are Kotlin lambdas and must return Unit.INSTANCE.
        overlayView.setCloseVisibilityAndOnClick(true, () -> {
            finish();
            return Unit.INSTANCE;
        });
        ViewCompat.setOnApplyWindowInsetsListener(overlayView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else if (!cameraPermissionPending) {
            cameraPermissionPending = true;
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Set after the activity is fully resumed, then any code saved across a pause or
        // recreation is dispatched.
        resumed = true;
        handlePendingScan();
    }

    @Override
    protected void onPause() {
        // Cleared before super so frames arriving during the pause are dropped.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(PENDING_SCAN_KEY, pendingScanResult);
        outState.putBoolean(SCAN_DISPATCHED_KEY, scanDispatched);
        outState.putBoolean(CAMERA_PERMISSION_PENDING_KEY, cameraPermissionPending);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The analyzer is detached before the scanner is closed so no frame reaches a closed
        // client.
        if (cameraController != null) {
            cameraController.clearImageAnalysisAnalyzer();
        }
        if (barcodeScanner != null) {
            barcodeScanner.close();
        }
        super.onDestroy();
    }

    private void startCamera() {
        // A non-null cameraController marks the camera as started, so repeat calls from onCreate
        // and the permission callback do nothing.
        if (isFinishing() || isDestroyed() || cameraController != null) {
            return;
        }

        try {
            barcodeScanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                    .build());
            cameraController = new LifecycleCameraController(this);
            cameraController.setEnabledUseCases(CameraController.IMAGE_ANALYSIS);
            // Analysis frames are requested at 1280x720; CameraX may pick the nearest supported
            // size.
            cameraController.setImageAnalysisTargetSize(new CameraController.OutputSize(new Size(1280, 720)));
            // Running the analyzer on the main executor lets it read views and the gating fields
            // without synchronization.
            cameraController.setImageAnalysisAnalyzer(
                    ContextCompat.getMainExecutor(this),
                    this::analyzeImage);
            previewView.setController(cameraController);
            cameraController.bindToLifecycle(this);
            // A torch state of 1 is on; the overlay mirrors it in its torch button.
            cameraController.getTorchState().observe(this, torchState ->
                    overlayView.setTorchState(torchState != null && torchState == 1));
            // The flash button is configured only once the preview is streaming, when camera info
            // is available.
            previewView.getPreviewStreamState().observe(this, state -> {
                if (state != PreviewView.StreamState.STREAMING) {
                    return;
                }
                CameraInfo cameraInfo = cameraController.getCameraInfo();
                overlayView.setTorchVisibilityAndOnClick(
                        cameraInfo != null && cameraInfo.hasFlashUnit(),
                        isChecked -> {
                            cameraController.enableTorch(isChecked);
                            return Unit.INSTANCE;
                        });
            });
            // Initialization failures surface when get() throws inside the listener and are
            // reported as scan errors.
            cameraController.getInitializationFuture().addListener(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                try {
                    cameraController.getInitializationFuture().get();
                } catch (Exception e) {
                    handleScanError(e);
                }
            }, ContextCompat.getMainExecutor(this));
        } catch (RuntimeException e) {
            handleScanError(e);
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private void analyzeImage(ImageProxy imageProxy) {
        OutputTransform previewOutputTransform = previewView.getOutputTransform();
        // Every frame that is not analysed must be closed, or CameraX stops delivering new frames.
        if (!resumed || scanDispatched || pendingScanResult != null || previewOutputTransform == null
                || imageProxy.getImage() == null || isFinishing() || isDestroyed()) {
            imageProxy.close();
            return;
        }

        try {
            // Maps image-buffer coordinates, with the frame rotation applied, to PreviewView
            // coordinates, so bounding boxes can be compared with the overlay frame.
            ImageProxyTransformFactory imageProxyTransformFactory = new ImageProxyTransformFactory();
            imageProxyTransformFactory.setUsingRotationDegrees(true);
            CoordinateTransform transform = new CoordinateTransform(
                    imageProxyTransformFactory.getOutputTransform(imageProxy),
                    previewOutputTransform);
            InputImage image = InputImage.fromMediaImage(
                    imageProxy.getImage(),
                    imageProxy.getImageInfo().getRotationDegrees());

            // The frame is closed only when ML Kit completes, keeping the media image valid while
            // it is processed.
            barcodeScanner.process(image)
                    .addOnSuccessListener(barcodes -> handleDetectedBarcodes(barcodes, transform))
                    .addOnFailureListener(this::handleScanError)
                    .addOnCompleteListener(task -> imageProxy.close());
        } catch (RuntimeException e) {
            imageProxy.close();
            handleScanError(e);
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private void handleDetectedBarcodes(List<Barcode> barcodes, CoordinateTransform transform) {
        // Re-checked because ML Kit results arrive later, possibly after a pause or a dispatch.
        if (!resumed || scanDispatched || isFinishing() || isDestroyed()) {
            return;
        }

        boolean sawUnsupportedCode = false;
        for (Barcode barcode : barcodes) {
            android.graphics.Rect boundingBox = barcode.getBoundingBox();
            if (boundingBox == null) {
                continue;
            }
            RectF mappedBounds = new RectF(boundingBox);
            // mapRect changes mappedBounds in place into preview-view pixels, which the frame
            // check treats as overlay pixels.
            transform.mapRect(mappedBounds);
            if (!DeepLinkValidator.isInsideScanFrame(
                    overlayView.getWidth(),
                    overlayView.getHeight(),
                    getResources().getDisplayMetrics().density,
                    mappedBounds.left,
                    mappedBounds.top,
                    mappedBounds.right,
                    mappedBounds.bottom)) {
                continue;
            }

            String rawValue = barcode.getRawValue();
            // Falls back to the raw bytes decoded as UTF-8 when ML Kit gives no text value, then
            // trims surrounding whitespace.
            if (rawValue == null && barcode.getRawBytes() != null) {
                rawValue = new String(barcode.getRawBytes(), StandardCharsets.UTF_8);
            }
            rawValue = rawValue == null ? null : rawValue.trim();
            if (!DeepLinkValidator.isValidDeepLink(rawValue)) {
                sawUnsupportedCode = true;
                continue;
            }

            // The first in-frame code that validates wins, and the rest of the list is ignored.
            pendingScanResult = rawValue;
            handlePendingScan();
            return;
        }

        // The toast appears only when no code in the list was accepted and at least one in-frame
        // code was rejected.
        if (sawUnsupportedCode) {
            showUnsupportedToast();
        }
    }

    private void handlePendingScan() {
        if (!resumed || scanDispatched || pendingScanResult == null || isFinishing() || isDestroyed()) {
            return;
        }

        // Cleared before validation so a rejected or failing value is not retried on the next
        // resume.
        String rawValue = pendingScanResult;
        pendingScanResult = null;
        // Validated again because the value may come from saved state rather than a fresh scan.
        if (!DeepLinkValidator.isValidDeepLink(rawValue)) {
            showUnsupportedToast();
            return;
        }

        try {
            DeepLinkManager.Companion.dispatch(this,
                    new Intent().setData(Uri.parse(rawValue)));
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to handle scanned QR code", e);
            showUnsupportedToast();
            return;
        }
        // Set before finish so callbacks still queued cannot dispatch a second time.
        scanDispatched = true;
        setResult(RESULT_CODE, new Intent().putExtra(SCAN_RESULT, rawValue));
        overlayView.setHighlighted(true);
        overlayView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        finish();
    }

    private void handleScanError(Exception error) {
        // Errors after finishing starts are ignored, so several failures produce only one toast.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Log.e(TAG, "QR camera or analysis failed", error);
        Toast.makeText(this, R.string.st_scan_failed, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showUnsupportedToast() {
        long now = SystemClock.elapsedRealtime();
        // Example: if a toast was shown at 10000 ms, a call at 11500 ms is skipped and one at
        // 12000 ms is shown.
        if (now - lastUnsupportedToastTime >= UNSUPPORTED_TOAST_INTERVAL_MS) {
            Toast.makeText(this, R.string.scan_qr_code_unsupported, Toast.LENGTH_SHORT).show();
            lastUnsupportedToastTime = now;
        }
    }
}
