/*
 * Builds storage paths for uploaded images, finds a temporary photo directory, and decodes,
 * downsamples, rotates and re-encodes bitmaps. Decoding runs in two passes: a bounds-only decode
 * fills outWidth and outHeight, a sample size is chosen from them, and a second decode loads the
 * reduced bitmap. When the file reports a nonzero rotation degree, that bitmap is copied through a
 * rotated Matrix. prepareAvatarUpload chains these steps: it resolves the Uri to a path, calls
 * getCanUploadSourceImage with rotation on, and saves a JPEG at quality 90. Most path builders
 * share one shape: a folder prefix, the current user id from AppPreferences, and a millisecond
 * timestamp as the file name.
 */
package im.xingzhe.util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;

import im.xingzhe.App;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.text.UriDocumentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片相关工具类
 * 仅使用 Bitmap，尽量不要用到 byte[]
 */
public class BitmapUtil2 {

    private static final String TAG = "ImageUtil";

    /**
     * Host constant, then workout, separator, id and .png; the same id always yields the same
     * path, unlike the timestamped builders below.
     */
    public static String buildWorkoutImagePath(String workoutId) {
        return Constants.UPYUN_HOST + "workout" + File.separator + workoutId + ".png";
    }

    public static String buildDorrorixImagePath(String dorrorixId) {
        return Constants.UPYUN_HOST +  "dorrorix" + File.separator + dorrorixId + ".png";
    }

    public static String buildDorrorixWaypointImagePath() {
        // The path is relative, with no host. Example, with '/' as separator, user id 42 and a
        // clock of 123456 ms: dorrorixWaypoint/42/123456.jpg.
        return "dorrorixWaypoint" + File.separator + AppPreferences.getInstance().getUserId() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String buildDorrorixCommentImagePath() {
        return "dorrorixComment" + File.separator + AppPreferences.getInstance().getUserId() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String buildBikePlaceImagePath() {
        return "bike" + File.separator + AppPreferences.getInstance().getUserId() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String builderPhotoImagePath() {
        // "photo/" is written with a literal slash, while the later parts use File.separator.
        String basePath = "photo/" + AppPreferences.getInstance().getUserId() + File.separator + "cyclingapp";
        // This is the only builder that also creates its folder, and it ignores the result of
        // mkdirs. The File has no root, so it resolves against the process working directory.
        File xingzhePath = new File(basePath);
        if(!xingzhePath.exists()){
            xingzhePath.mkdirs();
        }
        return basePath + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String buildBikePlaceCommentImagePath() {
        // Returns the same format as buildBikePlaceImagePath, so bike place images and their
        // comment images land in the same folder.
        return "bike" + File.separator + AppPreferences.getInstance().getUserId() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String buildPoiImagePath() {
        return "poi_images" + File.separator + AppPreferences.getInstance().getUserId() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String buildTopicCommentImagePath(){
        return "topic_comment" + File.separator + AppPreferences.getInstance().getUserId() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String buildTopicImagePath(){
        return "topic" + File.separator + AppPreferences.getInstance().getUserId() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String buildEventImagePath(){
        return "event" + File.separator + AppPreferences.getInstance().getUserId() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String buildClubcImagePath(){
        return "club" + File.separator + AppPreferences.getInstance().getUserId() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String buildChatImagePath(){
        return "chat" + File.separator + AppPreferences.getInstance().getUserId() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    @Nullable
    public static File buildTakePhotoDir() {
        // Prefers the path from FileUtils2.buildExternalDirectoryPath and falls back to a
        // subfolder of the app's external cache directory. Returns null only when both are
        // unavailable.
        String bigBitmapDir = FileUtils2.buildExternalDirectoryPath("images//temp");
        File imagesDir = null;
        if (bigBitmapDir != null) {
            imagesDir = new File(bigBitmapDir);

        } else {
            File cacheDir = App.getContext().getExternalCacheDir();
            if (cacheDir != null) {
                imagesDir = new File(cacheDir, "images//temp");
            } else {
                return null;
            }
        }

        // An IOException from createNomediaFile is printed and swallowed, so the directory is
        // still returned when that step fails.
        try {
            if (!imagesDir.exists()) {
                imagesDir.mkdirs();
            }
            FileUtils2.createNomediaFile(imagesDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imagesDir;
    }

    /**
     *
     * @return [turePhotoWidth, turePhotoHeight, wScale]
     */
    public static float[] getImageScale(float truePhotoWidth, float truePhotoHeight, float screenPhotoWidth, float screenPhotoHeight) {

        //按比例缩放，缩放至最合适,
        //横向图片
        float[] res = new float[3];

        // Fits the photo inside the screen area while keeping its aspect ratio, pinning whichever
        // side runs out first. Example: a 4000x3000 photo (ratio 1.333) in a 1080x1920 area (ratio
        // 0.5625) has the larger ratio, so the result is [1080, 1080/1.333 = 810, 1080/4000 =
        // 0.27].
        float photoWHScale = truePhotoWidth / truePhotoHeight;
        float screenWHScale = screenPhotoWidth / screenPhotoHeight;
        if (photoWHScale > screenWHScale) {
            res[0] = screenPhotoWidth;
            res[1] = screenPhotoWidth / photoWHScale;
            res[2] = screenPhotoWidth / truePhotoWidth;
        } else {//纵向图片

            // Taken when the ratios are equal or the photo is relatively taller. Example: a
            // 1000x3000 photo (ratio 0.333) in 1080x1920 gives [1920*0.333 = 640, 1920, 1920/3000
            // = 0.64].
            res[0] = screenPhotoHeight *photoWHScale;
            res[1] = screenPhotoHeight;
            res[2] = screenPhotoHeight / truePhotoHeight;
        }
        return res;
    }


    /**
     *
     * @return 是否准备成功
     */
    public static boolean prepareAvatarUpload(Context context, Uri avatarUri, File outFile) {
        Bitmap bitmap = null;
        String filePath = null;
        try {
            // A null path returns false before any decode. filePath then stays null, so the
            // finally block deletes nothing.
            filePath = UriFileUtils.getFileAbsolutePath(context, avatarUri);
            if (filePath == null) {
                return false;
            }
            // Passing true applies the file's rotation degree, so the saved avatar is upright. A
            // null decode result returns false.
            bitmap = getCanUploadSourceImage(filePath, true);
            if (bitmap == null) {
                return false;
            }
            FileUtils2.saveImage(bitmap, outFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 90);
            return true;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            outFile.delete();
            Log.w(TAG, "Cannot prepare avatar", e);
            return false;
        } finally {
            // The bitmap is recycled on every path, including success, because its data is already
            // on disk by then.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (filePath != null && "content".equalsIgnoreCase(avatarUri.getScheme())) {
                //noinspection ResultOfMethodCallIgnored
                new File(filePath).delete();// 删除私有存储目录下的临时文件
            }
        }
    }

    /**
     * 根据 Uri 解析出文件路径后加载图片
     */
    public static Bitmap loadBitmap(int width, int height, Context context, Uri uri) {
        // Resolves the path with UriDocumentUtils.getPath and hands it to the path-based overload.
        return loadBitmap(width, height, UriDocumentUtils.getPath(context, uri));
    }

    /**
     * TODO: need refactor
     * @param width 期望宽度
     * @param height 期望高度
     * @param filePath 传入文件全路径名
     */
    public static Bitmap loadBitmap(int width, int height, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and returns no pixels.
        // calculateInSampleSize then uses those bounds to size the real decode below.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);

        // An angle of 0 keeps the decoded bitmap as is. Otherwise a filtered, rotated copy
        // replaces the reference.
        int angle = CommonUtils.getImageDegree(filePath);
        if (angle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    public static Bitmap getCanUploadSourceImage(String filePath) {
        return getCanUploadSourceImage(filePath, false);
    }

    /**
     * 获取可以上传到服务器的图片
     */
    public static Bitmap getCanUploadSourceImage(String filePath, boolean createScaledBitmap) {
        Bitmap bitmap = null;
        // 获取图片的宽和高
        BitmapFactory.Options tempOptions = new BitmapFactory.Options();

        //设置查找模式，inJustDecodeBounds为true时目的是设置options属性的时候，避免将bitmap加载进内存，浪费资源
        tempOptions.inJustDecodeBounds = true;
        //载入图片
        BitmapFactory.decodeFile(filePath, tempOptions);

        //按宽度 1080 计算采样因子
        int sampleSize = 1;
        // The sample size depends on width only: 1 plus width/1080, then raised to the next even
        // number. Examples: width 1000 gives 0, so it stays 1 (full size); width 2200 gives 2,
        // then 3, then 4; width 4000 gives 3, then 4, which is even and stays.
        int sampleConstant = tempOptions.outWidth / 1080;
        if (sampleConstant > 0) {
            sampleSize += sampleConstant;
            if (sampleSize % 2 > 0) {
                sampleSize += 1;
            }
        }
        tempOptions.inSampleSize = sampleSize;

        // 设置查找模式，inJustDecodeBounds为false时表明要将bitmap加载进去
        tempOptions.inJustDecodeBounds = false;
        // 加载图片
        bitmap = BitmapFactory.decodeFile(filePath, tempOptions);

        // Rotation runs only when the flag is true. The one-argument overload passes false, so its
        // bitmap keeps the stored orientation.
        if (createScaledBitmap) {
            int angle = CommonUtils.getImageDegree(filePath);
            if (angle != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /**
     *
     * @param cropImageOutFile 输出路径
     */
    public static Intent createAvatarCropIntent(Context context, Uri cropImageUri, File cropImageOutFile) {
        // The output file becomes a content Uri through FileProviderUtils. Both the source and
        // output Uris go into the ClipData, so the read and write grant flags cover both when the
        // intent starts.
        Uri cropImageOutFileUri = FileProviderUtils.getUriForFile(context, cropImageOutFile);
        ClipData clipData = ClipData.newRawUri("avatar", cropImageUri);
        clipData.addItem(new ClipData.Item(cropImageOutFileUri));
        // Requests a square 1:1 crop scaled to 640x640, written as JPEG to the output Uri instead
        // of being returned as intent data.
        Intent cropIntent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(cropImageUri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", 640)
                .putExtra("outputY", 640)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, cropImageOutFileUri)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra("noFaceDetection", true)
                ;
        cropIntent.setClipData(clipData);
        return cropIntent;
    }

    /**
     * 存储JPG图片
     *
     * @param filePath 文件路径
     * @param quality 图片压缩比0-100
     */
    public static void storeJPGImage(Bitmap bitmap, String filePath, int quality) {
        File file = new File(filePath);
        // Missing parent directories are created before the stream is opened.
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            // The bitmap goes to BitmapUtil.recycleBitmap right after compress, so callers must
            // not draw it after a successful call.
            BitmapUtil.recycleBitmap(bitmap);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again in finally also covers a throw from compress or flush. After a normal
            // run this second close has no further effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 求bitmap采样率
     * @param options BitmapFactory.Options
     * @param reqWidth 请求宽度
     * @param reqHeight 请求高度
     * @return 采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Doubles the sample size while both half-dimensions, divided by it, still exceed the
        // request, so the result is always a power of two. It is 1 when the image already fits in
        // both dimensions. Example: 4000x3000 with a 1000x1000 request has halves 2000x1500, so
        // the size goes from 1 to 2. Then 2000/2 = 1000 is not greater than 1000, so it returns 2
        // and the image decodes to 2000x1500.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
