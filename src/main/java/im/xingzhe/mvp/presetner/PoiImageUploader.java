/*
 * Uploads locally stored POI images in two stages: the image is resized, written to a temporary
 * JPEG and posted to Aliyun OSS with an STS token, then its cloud URL and location data are posted
 * to the app server. Progress is kept on the PoiImage record, the URL after the first stage and
 * the uploaded flag after the second, so a later run skips an OSS upload that already succeeded.
 * Both public entry points read records from the SugarRecord database and make blocking network
 * calls.
 */
package im.xingzhe.mvp.presetner;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.model.database.PoiImage;
import im.xingzhe.network.AliyunOssPostToken;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BitmapUtil;
import im.xingzhe.util.BitmapUtil2;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.Enums;
import im.xingzhe.util.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI图片上传器
 */

public class PoiImageUploader {

    /**
     * 验证图片文件和底层文件是否存在
     */
    private boolean isImageValid(PoiImage poiImage) {
        if (poiImage == null) {
            return false;
        }

        String path = poiImage.getPath();
        // A record whose path is empty or whose file is gone is deleted from the database, so this
        // check has a side effect and is not read-only.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return true;
        }

        // 底层文件已不存在，删除数据库记录
        poiImage.delete();

        return false;
    }

    /**
     * 上传已入库的未上传POI图片
     * @param poiImages 未上传的POI图片
     */
    private void uploadPendingImages(final List<PoiImage> poiImages) {
        if (poiImages == null || poiImages.isEmpty()) {
            return;
        }

        for (PoiImage poiImage : poiImages) {
            // An empty net type means any network; otherwise the stored string must be an exact
            // NetworkState constant name, as valueOf throws IllegalArgumentException for anything
            // else, which leaves the loop and skips the remaining images.
            final Enums.NetworkState limitationNetType
                    = TextUtils.isEmpty(poiImage.getNetType())
                    ? null  // 不限制网络类型
                    : Enums.NetworkState.valueOf(poiImage.getNetType());

            // isImageValid is evaluated first, so a record with a missing file is deleted even
            // when the network would not allow an upload; a record limited to one type uploads
            // only while App.networkState equals that type.
            if (isImageValid(poiImage)
                    && App.networkState != Enums.NetworkState.disable
                    && (limitationNetType == null || limitationNetType == App.networkState)) {
                // 满足上传条件

                // 先上传到OSS
                String url = uploadImageToOss(poiImage);
                // The server step runs only once an OSS URL exists; if it fails, the record stays
                // pending and the next run retries it using the stored URL.
                if (!TextUtils.isEmpty(url)) {
                    // 再上传到服务器
                    uploadToServer(poiImage);
                }
            }
        }
    }

    /**
     * 将图片上传到阿里云
     * @param poiImage POI图片实体
     * @return 返回图片云地址
     */
    private String uploadImageToOss(PoiImage poiImage) {
        // 防止重复上传
        String url = poiImage.getUrl();
        // A URL saved by an earlier run means the OSS stage already succeeded, so it is returned
        // without uploading the file again.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        File temp = null;
        try {
            File storageDir = App.getContext().getExternalCacheDir();
            // Without an external cache directory there is nowhere to put the temporary file, so
            // the stage returns null.
            if (storageDir == null) {
                return null;
            }

            String path = poiImage.getPath();
            Uri imageUri = Uri.fromFile(new File(path));
            // The rotation degree read from the original file is passed to shrinkBitmap together
            // with the same 1080 bound used for sampling.
            int degree = CommonUtils.getImageDegree(path);
            Bitmap bitmap = BitmapUtil.readSampleBitmap(imageUri, 1080);
            if (bitmap == null) {
                return null;
            }

            // 裁剪压缩 并 保存
            bitmap = BitmapUtil.shrinkBitmap(bitmap, 1080, degree);
            if (bitmap == null) {
                return null;
            }
            temp = File.createTempFile("poi_image", ".jpg", storageDir); // 缓存去作为上传文件的缓存文件
            // Saved as JPEG at quality 90; this temporary file is what gets uploaded, and the
            // outer finally deletes it on every exit after it is created.
            FileUtils2.saveImage(bitmap, temp.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 90);

            // 上传到阿里云
            AliyunOssPostToken token;
            String key = null;
            // Fetches an STS token with the arguments xingzhe-cdn and poi; a non-success status or
            // an empty body ends the stage with null, and the response is closed in finally either
            // way.
            okhttp3.Response response = BiciHttpClient.getAliyunStsToken("xingzhe-cdn", "poi").execute();
            String res = null;
            try {
                res = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()
                        || TextUtils.isEmpty(res)) {
                    return null;
                }
            } finally {
                response.close();
            }
            token = AliyunOssPostToken.fromResponse(res);
            key = token.keyFor(BitmapUtil2.buildPoiImagePath()); // 生成云上地址
            // Uploads the temporary file under the key derived from the token; only a successful
            // response lets the public URL be stored.
            Response uploadResponse = BiciHttpClient.uploadFile2AliOss(token, key, temp.getAbsolutePath()).execute();
            try {
                if (!uploadResponse.isSuccessful()) {
                    return null;
                }
            } finally {
                uploadResponse.close();
            }

            // 返回云上服务器地址
            url = token.publicUrl(key);
            // Saving the URL before the server step lets a retry skip the OSS stage if the server
            // step fails.
            poiImage.setUrl(url);
            poiImage.save();
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (temp != null) {
                temp.delete();
            }
        }
        return null;
    }

    /**
     * 将图片POI上传到服务器
     * @param poiImage 图片POI实体
     */
    private void uploadToServer(PoiImage poiImage) {
        if (poiImage == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // The body pairs the OSS URL with the image's longitude, latitude, altitude (sent as
            // elevation), timestamp and workout UUID.
            jsonObject.put("pic_url", poiImage.getUrl());
            jsonObject.put("longitude", poiImage.getLongitude());
            jsonObject.put("latitude", poiImage.getLatitude());
            jsonObject.put("elevation", poiImage.getAltitude());
            jsonObject.put("create_time", poiImage.getTimestamp());
            jsonObject.put("uuid", poiImage.getWorkoutUUID());

            try (Response response = BiciHttpClient.uploadPoiImages(jsonObject.toString()).execute()) {
                // Only a successful response marks the record uploaded, which removes it from the
                // pending query in syncWithServer; a failed post leaves it pending.
                if (response.isSuccessful()) {
                    poiImage.setUploaded(true);
                    poiImage.save();
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步本地未上传POI图片到服务器
     */
    @WorkerThread
    public void syncWithServer() {
        // 当前用户所有未上传的POI图片
        long userId = App.getContext().getUserId_2();
        // Pending means rows for the current user id whose is_uploaded column is 0.
        List<PoiImage> images
                = SugarRecord.find(PoiImage.class, "user_id = ? and is_uploaded = 0"
                , String.valueOf(userId));

        uploadPendingImages(images);
    }

    /**
     * 强制上传某张POI图片
     * @param imageId 图片ID
     */
    @WorkerThread
    public void uploadImage(long imageId) {
        // Forcing an upload skips the is_uploaded filter, but the file, network and net-type
        // checks still apply, and a stored URL still skips OSS.
        PoiImage poiImage = SugarRecord.findById(PoiImage.class, imageId);
        if (poiImage == null) {
            return;
        }

        List<PoiImage> images = new ArrayList<>();
        images.add(poiImage);

        uploadPendingImages(images);
    }

}
