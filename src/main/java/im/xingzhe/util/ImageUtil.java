/*
 * Prepares images for upload and display. It creates a local folder for camera captures, builds
 * relative upload paths of the form prefix/userId/millis.jpg, saves bitmaps as JPEG, and decodes
 * image files at reduced size. The decode methods first read the image bounds with
 * inJustDecodeBounds, then derive an inSampleSize and decode for real. Where asked, they then
 * rotate by the EXIF angle from CommonUtil.getImageDegree. getImageScale is plain arithmetic for
 * fitting one rectangle inside another.
 */
package im.xingzhe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import im.xingzhe.App;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.text.UriParse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    public static File buildTakePhotoDir() {
        // Prefers the path from FileUtils. If that is null, it falls back to the app's external
        // cache dir, and it returns null only when both are unavailable.
        String cameraPath = FileUtils.buildExternalDirectoryPath("images//temp");
        File cameraFile;

        if (cameraPath != null) {
            cameraFile = new File(cameraPath);
        } else {
            File cacheFile = App.getContext().getExternalCacheDir();
            if (cacheFile == null) {
                return null;
            }

            cameraFile = new File(cacheFile, "images//temp");
        }

        // The mkdirs result is ignored and an IOException from createNomediaFile is only logged,
        // so the returned File may not exist on disk.
        try {
            if (!cameraFile.exists()) {
                cameraFile.mkdirs();
            }

            FileUtils.createNomediaFile(cameraFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cameraFile;
    }

    /**
     * 生成照片上传的名字
     *
     * @return
     */
    public static String builderPhotoImagePath() {
        // Returns a relative path such as photo/42/xingzhe/<millis>.jpg; the mkdirs call below
        // acts on that same relative path. Two calls within one millisecond yield the same name.
        String baseDir = "photo";
        baseDir += "/" + SharedManager.getInstance().getUserId() + File.separator + "xingzhe";

        File base_file = new File(baseDir);
        if (!base_file.exists()) {
            base_file.mkdirs();
        }

        String picpath = System.currentTimeMillis() + ".jpg";
        baseDir = baseDir + File.separator + picpath;

        return baseDir;
    }

    /**
     * 有关活动生成上传的名字
     *
     * @return
     */
    public static String buildEventImagePath() {
        // Each builder from here to buildChatImagePath follows the pattern
        // folder/userId/currentTimeMillis.jpg and only returns the string; none of them creates
        // directories.
        int userID = SharedManager.getInstance().getUserId();
        String dir = "event" + File.separator + userID + File.separator + System.currentTimeMillis() + ".jpg";
        return dir;
    }

    /**
     *
     * 生成上传话题轨迹的话题图片的路径
     *
     * @return
     */
    public static String buildTopicImagePath(){
        int  userID = SharedManager.getInstance().getUserId();
        String path = "topic" + File.separator + userID + File.separator + System.currentTimeMillis() + ".jpg";
        return path;
    }
    /**
     * 生成上传话题评论图片的路径
     *
     * @return
     */
    public static String buildTopicCommentImagePath(){
        int  userID = SharedManager.getInstance().getUserId();
        String path = "topic_comment" + File.separator + userID + File.separator + System.currentTimeMillis() + ".jpg";
        return path;
    }

    /**
     * 生成上次骑行点图片的路径
     * @return
     */
    public static String buildBikePlaceImagePath(){
        int  userID = SharedManager.getInstance().getUserId();
        String path = "bike" + File.separator + userID + File.separator + System.currentTimeMillis() + ".jpg";
        return path;
    }

    /**
     * 生成上次骑行点图片评论的路径
     * @return
     */
    public static String buildBikePlaceCommentImagePath(){
        int  userID = SharedManager.getInstance().getUserId();
        // Produces the same "bike" prefix as buildBikePlaceImagePath, so both kinds of upload
        // share one folder.
        String path = "bike" + File.separator + userID + File.separator + System.currentTimeMillis() + ".jpg";
        return path;
    }

    /**
     * 生成俱乐部图片的路径
     * @return
     */
    public static String buildClubcImagePath(){
        int  userID = SharedManager.getInstance().getUserId();
        String path = "club" + File.separator + userID + File.separator + System.currentTimeMillis() + ".jpg";
        return path;
    }

    /**
     * 生成POI图片的上传路径
     * @return
     */
    public static String buildPoiImagePath(){
        int  userID = SharedManager.getInstance().getUserId();
        String path = "poi_images" + File.separator + userID + File.separator + System.currentTimeMillis() + ".jpg";
        return path;
    }

    /**
     * 生成路书评论图片的路径
     * @return
     */
    public static String buildDorrorixCommentImagePath(){
        int  userID = SharedManager.getInstance().getUserId();
        String path = "dorrorixComment" + File.separator + userID + File.separator + System.currentTimeMillis() + ".jpg";
        return path;
    }

    /**
     * 生成路书waypoint图片的路径
     * @return
     */
    public static String buildDorrorixWaypointImagePath(){
        int  userID = SharedManager.getInstance().getUserId();
        String path = "dorrorixWaypoint" + File.separator + userID + File.separator + System.currentTimeMillis() + ".jpg";
        return path;
    }

    /**
     * 生成会话消息图片的上传路径
     *
     * @return
     */
    public static String buildChatImagePath() {
        int userID = SharedManager.getInstance().getUserId();
        String path = "chat" + File.separator + userID + File.separator + System.currentTimeMillis() + ".jpg";
        return path;
    }

    public static String buildDorrorixImagePath(String photoId) {
        // Unlike the builders above, this returns a full address on Constants.UPYUN_HOST with a
        // .png suffix. It is keyed by the given photo id, not by user and time.
        String path = Constants.UPYUN_HOST + "dorrorix" + File.separator + photoId + ".png";
        return path;

    }

    public static String buildWorkoutImagePath(String photoId) {
        String path = Constants.UPYUN_HOST + "workout" + File.separator + photoId + ".png";
        return path;
    }

    public static void storeJPGImage(Bitmap bitmap, String savePath, int quality) {
        File saveFile = new File(savePath);

        // getParentFile() is null for a bare file name with no folder part, so savePath must
        // include a directory.
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            // quality runs from 0 to 100, as Bitmap.compress expects. The bitmap is passed to
            // BitmapHelper.recycleBitmap only after compress has written it, so this order must be
            // kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            BitmapHelper.recycleBitmap(bitmap);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when compress or flush throws. All failures are only
            // logged, so the caller gets no signal that a save failed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * options must already hold outWidth and outHeight from a bounds-only decode. Starting from 1,
     * the size doubles while both half dimensions divided by it still exceed the request. For
     * example, a 4000x3000 source with a 1000x1000 request has halves of 2000x1500, which both
     * exceed 1000, so the size becomes 2. Then 2000/2 = 1000 is not above 1000, so 2 is returned.
     * A source no larger than the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap getCanUploadSourceImage(String filePath) {
        return getCanUploadSourceImage(filePath, false);
    }

    /**
     *
     * @param filePath
     * @param fixRotate 是否纠正图片的旋转角度.
     * @return
     */
    public static Bitmap getCanUploadSourceImage(String filePath, boolean fixRotate) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);// 得到选定图片的大小
        int sampleSize = 1;
        // Only the width counts. width/1080 is raised by one and then up to an even number. For
        // example, 1000 px gives 0, so 1; 1500 gives 1, then 2; 3000 gives 2, then 3, then 4. A
        // failed bounds decode leaves outWidth at -1, which also yields 1. The decoder rounds
        // values that are not powers of two down, so 6 acts as 4.
        sampleSize = options.outWidth / 1080;

        if (sampleSize > 0) {
            sampleSize = sampleSize + 1;

            if (sampleSize % 2 > 0) {
                sampleSize = sampleSize + 1;
            }

        } else {
            sampleSize = 1;
        }

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(filePath, options);

        // Rotation runs after sampling, on the smaller bitmap; createBitmap returns a new rotated
        // copy that replaces the reference.
        if (fixRotate) {
            int rotatedDegree = CommonUtil.getImageDegree(filePath);

            if (rotatedDegree != 0) {
                // Adjust the image orientation.
                Matrix matrix = new Matrix();
                matrix.postRotate((float) rotatedDegree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }

        return bitmap;
    }

    public static Bitmap loadBitmap(int width, int height, Context context, Uri uri) {
        // Resolves the Uri to a file path with UriParse.getPath, then decodes it through the path
        // overload.
        String filePath = UriParse.getPath(context, uri);
        return loadBitmap(width, height, filePath);
    }

    /**
     * Unlike getCanUploadSourceImage, the sample size comes from calculateInSampleSize against
     * both requested dimensions, and the EXIF rotation is always applied.
     */
    public static Bitmap loadBitmap(int width, int height, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);

        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // Fix the image orientation.
        int rotatedDegree = CommonUtil.getImageDegree(filePath);

        if (rotatedDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate((float) rotatedDegree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    /**
     *
     * @param srcBitmapWidth
     * @param srcBitmapHeight
     * @param dstBitmapWidth
     * @param dstBitmapHeight
     * @return float[3]{dstWidth, dstHeight, scale}
     */
    public static float[] getImageScale(float srcBitmapWidth, float srcBitmapHeight, float dstBitmapWidth, float dstBitmapHeight) {
        // Fits the source inside the destination while keeping its aspect ratio; the side that is
        // relatively wider decides. For example, a 400x200 source (ratio 2) in a 300x300 box
        // (ratio 1): 2 > 1, so the width is 300, the height is 300/2 = 150 and the scale is
        // 300/400 = 0.75.
        float[] dstSize = new float[3];

        final float srcRatio = srcBitmapWidth / srcBitmapHeight;
        final float dstRatio = dstBitmapWidth / dstBitmapHeight;

        if (srcRatio > dstRatio) {
            dstSize[0] = dstBitmapWidth;
            dstSize[1] = dstBitmapWidth / srcRatio;
            dstSize[2] = dstBitmapWidth / srcBitmapWidth;
        } else {
            dstSize[0] = dstBitmapHeight * srcRatio;
            dstSize[1] = dstBitmapHeight;
            dstSize[2] = dstBitmapHeight / srcBitmapHeight;
        }

        return dstSize;
    }
}
