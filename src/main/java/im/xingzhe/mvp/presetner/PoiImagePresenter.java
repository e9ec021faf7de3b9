/*
 * Syncs locally stored POI photos to the server in two steps. First the image is scaled and
 * uploaded to UpYun to get a URL. Then that URL, with position, elevation, time and workout uuid,
 * is posted through BiciHttpClient, and a successful reply marks the record uploaded. uploadImage
 * handles one record by id. syncWithServer handles the current user's records with is_uploaded =
 * 0. Records whose local file is gone are deleted.
 */
package im.xingzhe.mvp.presetner;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.database.PoiImage;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BitmapHelper;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.Enums;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import upyun.api.utils.UpYunException;
import upyun.api.utils.UpYunUtils;

/**
 * 向服务器同步poi图片
 */
public class PoiImagePresenter {

    /**
     * 同步单张图片
     */
    public void uploadImage(long poiImageId) {
        // An unknown id ends the call without doing anything.
        PoiImage image = PoiImage.findById(PoiImage.class, poiImageId);
        if (image == null) {
            return;
        }

        List<PoiImage> list = new ArrayList<>();
        list.add(image);
        sync(list);
    }

    /**
     * 同步所有队列图片
     */
    public void syncWithServer() {
        // Picks only the current user's records that are still marked not uploaded, so records
        // that finished an earlier pass are skipped.
        sync(PoiImage.find(PoiImage.class,
                "user_id = ? and is_uploaded = 0", String.valueOf(App.getContext().getUserId_2())));
    }

    private void sync(List<PoiImage> poiImages) {
        if (poiImages == null || poiImages.isEmpty()) {
            return;
        }

        for (PoiImage poiImage : poiImages) {
            // 图片限定的上传网络类型，为空则不限
            Enums.NetworkState netType;
            if (TextUtils.isEmpty(poiImage.getNetType())) {
                netType = null;
            } else {
                // valueOf needs the stored text to match an Enums.NetworkState constant name
                // exactly; any other text throws IllegalArgumentException.
                netType = Enums.NetworkState.valueOf(poiImage.getNetType());
            }

            // The && order matters. precheck may delete the record, the cheap network checks come
            // next, and the UpYun upload runs last. The server post happens only when a URL
            // exists. For example, a record limited to wifi is skipped while App.networkState is
            // mobile, and it stays queued for a later sync.
            if (precheck(poiImage) && App.networkState != Enums.NetworkState.disable
                    && (netType == null || netType == App.networkState)
                    && !TextUtils.isEmpty(uploadToUpyun(poiImage))) {
                uploadToServer(poiImage);
            }
        }
    }

    /**
     * 本地图片不存在时删除记录
     */
    private boolean precheck(PoiImage poiImage) {
        if (poiImage == null) {
            return false;
        }

        String path = poiImage.getPath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return true;
        }

        // An empty path or a missing file both remove the database record, so it is never tried
        // again.
        poiImage.delete();
        return false;
    }

    /**
     * 上传到upyun
     * @return upyun图片url
     */
    private String uploadToUpyun(PoiImage poiImage) {
        // A URL saved on an earlier pass is reused, so a record whose server post failed is not
        // uploaded to UpYun a second time.
        String url = poiImage.getUrl();
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            File cacheDir = App.getContext().getExternalCacheDir();
            if (cacheDir == null) {
                return null;
            }
            String path = poiImage.getPath();
            Uri uri = Uri.fromFile(new File(path));
            int degree = CommonUtil.getImageDegree(path);
            // The file is read sampled against 1080, then shrunk to 1080 with the degree read from
            // the file. A null at either step stops the upload.
            Bitmap originBitmap = BitmapHelper.readSampleBitmap(uri, 1080);
            if (originBitmap == null) {
                return null;
            }

            Bitmap cacheBitmap = BitmapHelper.shrinkBitmap(originBitmap, 1080, degree);
            if (cacheBitmap == null) {
                return null;
            }

            // The scaled JPEG (quality 90) goes into a temporary file in the external cache dir.
            // The finally block deletes it whether the upload returns or throws.
            File cacheFile = File.createTempFile("poi_image", null, cacheDir);
            try {
                FileUtils.saveImage(cacheBitmap, cacheFile.getAbsolutePath(),
                        Bitmap.CompressFormat.JPEG, 90);

                String upyunPath = UpYunUtils.uploadToUPYun(
                        cacheFile.getAbsolutePath(),ImageUtil.buildPoiImagePath());

                // The public URL is UPYUN_HOST followed by the returned path. It is saved on the
                // record before returning, so later passes take the early return above.
                String ret = Constants.UPYUN_HOST + upyunPath;

                poiImage.setUrl(ret);
                poiImage.save();

                return ret;
            } finally {
                cacheFile.delete();
            }
        } catch (UpYunException | IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void uploadToServer(PoiImage poiImage) {
        if (poiImage == null) {
            return;
        }

        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("pic_url", poiImage.getUrl());
            bodyObject.put("longitude", poiImage.getLongitude());
            bodyObject.put("latitude", poiImage.getLatitude());
            bodyObject.put("elevation", poiImage.getAltitude());
            bodyObject.put("create_time", poiImage.getTimestamp());
            bodyObject.put("uuid", poiImage.getWorkoutUUID());

            String body = bodyObject.toString();
            // The post uses a blocking execute(), and try-with-resources closes the response. Only
            // a successful HTTP status sets the uploaded flag; otherwise the record stays queued
            // with its URL.
            try (okhttp3.Response response = BiciHttpClient.uploadPoiImages(body).execute()) {
                if (response.isSuccessful()) {
                    poiImage.setUploaded(true);
                    poiImage.save();
                }
            }
        } catch (JSONException | IOException e) {
            // JSON or I/O errors are only printed, and the record stays not uploaded.
            e.printStackTrace();
        }
    }
}
