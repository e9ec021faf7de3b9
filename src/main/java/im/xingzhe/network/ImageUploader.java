package im.xingzhe.network;

import im.xingzhe.util.AppLog;

import java.util.Map;

import upyun.api.utils.UpYunException;
import upyun.api.utils.UpYunUtils;

/**
 * Uploads the image file params["sourceFile"] to the image store (UPYun) under params["saveKey"];
 * the result is the stored image's path, which AppConfig.IMAGE_URL_PREFIX makes a full address.
 * The type parameter is only there for the callers' {@code new ImageUploader<>(params)}.
 */
public class ImageUploader<T> extends UploadTask<String> {

    private static final String TAG = "ImageUploader";

    private final Map<String, String> params;

    public ImageUploader(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public void run() {
        String sourceFile = params.get("sourceFile");
        String saveKey = params.get("saveKey");
        String path;
        try {
            path = UpYunUtils.uploadToUPYun(sourceFile, saveKey);
        } catch (UpYunException | RuntimeException e) {
            AppLog.e(TAG, "upload failed: " + sourceFile, e);
            complete(false, null);
            return;
        }
        complete(path != null, path);
    }
}
