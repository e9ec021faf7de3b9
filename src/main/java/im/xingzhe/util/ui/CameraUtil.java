/*
 * Groups helpers for the legacy android.hardware.Camera API. They choose preview and picture sizes
 * from supported lists, turn device and display rotation into JPEG and preview rotation, map a
 * square coordinate range onto a view, save JPEG bytes with an EXIF orientation, and find the
 * newest JPEG in the app's camera folder. The size pickers and rotation setters run on a shared,
 * lazily created instance from getInstance, while the matrix, rect and save helpers are static.
 * The rotation setters check the camera id against Camera.getNumberOfCameras and log and return on
 * failure instead of throwing.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import im.xingzhe.util.FileUtils2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 相机辅助类
 */
public class CameraUtil {

    /**
     * Created lazily by getInstance. The class holds no other state.
     */
    private static CameraUtil myCamPara;

    private CameraUtil() {
    }

    /**
     * Returns x limited to the range min to max. For example, clamp(1500, -1000, 1000) is 1000.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Orders sizes by height, then by width, both ascending, so the first match in a forward scan
     * is the smallest acceptable size.
     */
    private class CameraAscendSizeComparatorForHeight implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.height == rhs.height) {
                if (lhs.width == rhs.width) {
                    return 0;
                } else if (lhs.width > rhs.width) {
                    return 1;
                } else {
                    return -1;
                }
            } else if (lhs.height > rhs.height) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Orders sizes tallest first. Equal heights compare as 0, and Collections.sort is stable, so
     * those sizes keep their input order.
     */
    private class CameraDropSizeComparatorForHeight implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.height == rhs.height) {
                return 0;
            } else if (lhs.height < rhs.height) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists.
     */
    public static CameraUtil getInstance() {
        if (myCamPara == null) {
            synchronized (CameraUtil.class) {
                if (myCamPara == null) {
                    myCamPara = new CameraUtil();
                }
            }
        }
        return myCamPara;
    }

    /**
     * Maps the range -1000 to 1000 on each axis onto the view, after an optional horizontal mirror
     * and a rotation. setScale resets the matrix first. For a 1080-wide view with no mirror or
     * rotation, x = -1000 scales to -1000 * 1080 / 2000 = -540, and adding 540 gives 0; x = 1000
     * gives 1080.
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight) {
        int scaleValue = mirror ? -1 : 1;
        matrix.setScale((float)scaleValue, 1.0F);
        matrix.postRotate((float)displayOrientation);
        matrix.postScale((float)viewWidth / 2000.0F, (float)viewHeight / 2000.0F);
        matrix.postTranslate((float)viewWidth / 2.0F, (float)viewHeight / 2.0F);
    }

    /**
     * Rounds each edge separately with Math.round, so 10.5 becomes 11.
     */
    public static void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /**
     * 将传入的数据写成 jpg 文件，并按需在 EXIF 中写入 Orientation
     * @param context
     * @param source
     * @param path
     * @param requestedOrientation
     */
    public static void saveJPGE_After(Context context, byte[] source, String path, int requestedOrientation) {
        // Copies the bytes in 4096-byte chunks. An IOException is only printed, and the EXIF step
        // below still runs against whatever file exists.
        InputStream in = new ByteArrayInputStream(source);
        File file = new File(path);
        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];

            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // requestedOrientation is written as an EXIF orientation code, not as degrees. 0 and 1
        // match ORIENTATION_UNDEFINED and ORIENTATION_NORMAL, so those two codes leave the file
        // untouched.
        Log.i("testPhoto", "saveJPGE_After: requestedOrientation=" + requestedOrientation + ", path=" + path);
        
        // requestedOrientation 为 0 或 1 时不写 EXIF
        if (requestedOrientation == 1 || requestedOrientation == 0) {
            Log.i("testPhoto", "saveJPGE_After: skip set EXIF, requestedOrientation=" + requestedOrientation);
            return;
        }
        
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // An orientation already stored in the JPEG takes precedence over the requested value.
            // Only an absent or undefined tag is replaced.
            int oldOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.i("testPhoto", "saveJPGE_After: oldOrientation=" + oldOrientation + ", requestedOrientation=" + requestedOrientation);
            
            // 仅当 EXIF 中的 orientation 未定义时写入 requestedOrientation
            if (oldOrientation == ExifInterface.ORIENTATION_UNDEFINED) {
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(requestedOrientation));
                exifInterface.saveAttributes();
                Log.i("testPhoto", "saveJPGE_After: set orientation to " + requestedOrientation);
            } else {
                Log.i("testPhoto", "saveJPGE_After: keep existing orientation=" + oldOrientation);
            }
        } catch (IOException e) {
            Log.e("testPhoto", "saveJPGE_After: failed to update EXIF: " + e.getMessage(), e);
        }
    }

    /**
     * Ratio is height / width and both orientations pass. Full screen: 1080 / 1920 = 0.5625 or
     * 1920 / 1080 ≈ 1.78. Otherwise: 480 / 640 = 0.75, or 640 / 480 ≈ 1.33.
     */
    private boolean widthHeightRate(Camera.Size s, boolean fullScreen) {
        // For example, 1280x720 gives 0.5625 and passes only the full-screen band, while 1280x960
        // gives 0.75 and passes only the other band.
        float rate = (float) s.height * 1.0F / (float) s.width;
        if (fullScreen) {
            return rate > 0.55D && rate < 0.57D || rate > 1.75D && rate < 1.8D;
        } else {
            return rate > 0.74D && rate < 0.76D || rate > 1.32D && rate < 1.34D;
        }
    }

    /**
     * 获取系统相机目录下最后生成的照片
     * @param context
     * @return
     */
    public String getLastPhotoByPath(Context context) {
        // A null directory, a listing that fails (listFiles returns null) and a folder with no
        // JPEG all end in an empty string.
        String cameraDir = FileUtils2.buildSystemCameraDirectoryPath("xingzhe_org");
        if (cameraDir == null) {
            return "";
        } else {
            File dirFile = new File(cameraDir);
            File[] files = dirFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Counts only regular files ending in .jpg or .jpeg in any letter case.
                    // Locale.ROOT keeps the lowercasing independent of the device language.
                    boolean isImage = pathname == null ? false : (pathname.isFile() ? (pathname.getName().toLowerCase(Locale.ROOT).endsWith(".jpg")||pathname.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg")) : false);
                    return isImage;
                }
            });
            File lastFile = null;
            if (files != null) {
                for (File file : files) {
                    // The comparison is strictly greater, so among equal timestamps the first file
                    // listed wins.
                    if (lastFile == null || file.lastModified() > lastFile.lastModified()) {
                        lastFile = file;
                    }
                }
            }
            if (lastFile == null) {
                return "";
            }
            return lastFile.getAbsolutePath();
        }
    }

    /**
     * Sorts the caller's list in place, then tries three passes. First, the smallest size at least
     * minHeight tall with a fitting ratio. Second, the largest size with a fitting ratio. Third,
     * only when not full screen, the smallest size at least minHeight tall, or else the largest.
     * Full screen with no ratio match returns null. Example, full screen, minHeight 720, sizes
     * 640x480, 1280x720 and 1920x1080: 640x480 is too short, and 1280x720 has ratio 0.5625, so it
     * is returned.
     */
    public Camera.Size getPropSizeForHeight(List<Camera.Size> list, int minHeight, boolean fullScreen) {
        Collections.sort(list, new CameraAscendSizeComparatorForHeight());
        Iterator sizeIterator = list.iterator();

        Camera.Size s;
        while(sizeIterator.hasNext()) {
            s = (Camera.Size)sizeIterator.next();
            if (s.height >= minHeight && this.widthHeightRate(s, fullScreen)) {
                return s;
            }
        }

        for(int i = list.size() - 1; i >= 0; --i) {
            s = list.get(i);
            if (this.widthHeightRate(s, fullScreen)) {
                return s;
            }
        }

        if (!fullScreen) {
            sizeIterator = list.iterator();

            while(sizeIterator.hasNext()) {
                s = (Camera.Size)sizeIterator.next();
                if (s.height >= minHeight) {
                    return s;
                }
            }

            // Expects a non-empty list here, because an empty one makes get(-1) throw
            // IndexOutOfBoundsException.
            return list.get(list.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Sorts the caller's list tallest first and returns the tallest size whose ratio fits. If none
     * fits, it returns the last element, which is the shortest. Example, not full screen:
     * 1920x1080 (0.5625) fails, so 1600x1200 (0.75) is returned.
     */
    public Camera.Size getPropSizeForSave(List<Camera.Size> list, boolean fullScreen) {
        Collections.sort(list, new CameraDropSizeComparatorForHeight());
        Iterator sizeIterator = list.iterator();

        Camera.Size s;
        do {
            if (!sizeIterator.hasNext()) {
                return list.get(list.size() - 1);
            }

            s = (Camera.Size)sizeIterator.next();
        } while(!this.widthHeightRate(s, fullScreen));

        return s;
    }

    /**
     * 当传感器方向改变时调用，动态更新照片的 jpeg rotation
     * @param degress 传感器方向（度）
     * @param cameraId 摄像头id
     * @param camera 摄像头实例对象
     */
    public void onOrientationChanged(int degress, int cameraId, Camera camera) {
        if (camera == null) {
            Log.e("testPhoto", "Camera is null in onOrientationChanged");
            return;
        }

        // 验证 cameraId 有效性
        int numberOfCameras = Camera.getNumberOfCameras();
        if (cameraId < 0 || cameraId >= numberOfCameras) {
            Log.e("testPhoto", "Invalid cameraId: " + cameraId + ", total cameras: " + numberOfCameras);
            return;
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (RuntimeException e) {
            Log.e("testPhoto", "Failed to get camera info for cameraId: " + cameraId, e);
            return;
        }

        // 将传感器方向（度）转换为 90 度的倍数：0, 90, 180, 270
        int roundedDegress = ((degress + 45) / 90) * 90;

        // The rounding uses integer division. 100 gives 145 / 90 = 1, so 90; 330 gives 360, which
        // the % 360 below folds back; -1 gives 0.
        int orientation;
        // The front camera subtracts device rotation and the back camera adds it. A back camera
        // with sensor orientation 90 held at 90 gives 180. A front camera with 270 at 90 gives
        // (270 - 90 + 360) % 360 = 180.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (cameraInfo.orientation - roundedDegress + 360) % 360;
        } else {
            orientation = (cameraInfo.orientation + roundedDegress) % 360;
        }
        Log.i("testPhoto", "onOrientationChanged: cameraId=" + cameraId + ", facing=" + (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back") + ", cameraInfoOrientation=" + cameraInfo.orientation + ", sensorOrientationRaw=" + degress + ", sensorOrientationRounded=" + roundedDegress + ", jpegRotation=" + orientation);
        try {
            // Parameters are read, changed and written back as a whole. Any failure is logged, and
            // the previous rotation stays.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(orientation);
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.e("testPhoto", "Failed to set jpeg rotation: " + e.getMessage(), e);
        }
    }

    /**
     * 设置相机预览的显示方向
     * @param context 上下文
     * @param cameraId 摄像头 id
     * @param camera  Camera 实例
     * @return 角度
     */
    public int setCameraDisplayOrientation(Context context,
                                                  int cameraId, Camera camera) {
        // Every failure path returns 0, which is also a valid orientation, so the return value
        // alone does not distinguish failure from an upright result.
        if (camera == null || context == null) {
            Log.e("testPhoto", "Camera or context is null in setCameraDisplayOrientation");
            return 0;
        }

        // 验证 cameraId 有效性
        int numberOfCameras = 0;
        try {
            numberOfCameras = Camera.getNumberOfCameras();
        } catch (Exception e) {
            Log.e("testPhoto", "Failed to get camera count", e);
            return 0;
        }
        if (cameraId < 0 || cameraId >= numberOfCameras) {
            Log.e("testPhoto", "Invalid cameraId: " + cameraId + ", total cameras: " + numberOfCameras);
            return 0;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            Log.e("testPhoto", "Failed to get camera info for cameraId: " + cameraId, e);
            return 0;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            Log.e("testPhoto", "WindowManager is null");
            return 0;
        }

        // Rotation values outside the four cases leave degree at 0.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degree = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degree = 0; break;
            case Surface.ROTATION_90: degree = 90; break;
            case Surface.ROTATION_180: degree = 180; break;
            case Surface.ROTATION_270: degree = 270; break;
        }

        int result;
        // For the front camera, the display rotation is added and the complement is taken to undo
        // the mirror. Sensor 270 with display 0 gives 270, then (360 - 270) % 360 = 90. The back
        // camera subtracts instead: sensor 90 with display 90 gives 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degree) % 360;
            result = (360 - result) % 360;  // 镜像显示（自拍模式）：compensate the mirror
        } else {
            result = (info.orientation - degree + 360) % 360;
        }
        Log.i("testPhoto", "setCameraDisplayOrientation: cameraId=" + cameraId + ", facing=" + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back") + ", cameraInfoOrientation=" + info.orientation + ", displayRotationDegrees=" + degree + ", displayOrientationResult=" + result);
        try {
            camera.setDisplayOrientation(result);
        } catch (Exception e) {
            Log.e("testPhoto", "Failed to set display orientation", e);
        }
        // Returns the computed value even if setDisplayOrientation threw.
        return result;
    }
}
