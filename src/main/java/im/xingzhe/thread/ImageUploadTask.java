/*
 * Uploads a local file to UpYun under a save key and reports through the inherited listener: true
 * with the returned URL, or false with null on UpYunException.
 */
package im.xingzhe.thread;

import java.util.Map;

import upyun.api.utils.UpYunException;
import upyun.api.utils.UpYunUtils;

/**
 * 图片上传任务
 */
public class ImageUploadTask<T> extends BaseTaskWithCallBack {

    private Map<String, String> param;

    public ImageUploadTask(Map<String, String> param) {
        this.param = param;
    }

    @Override
    public void run() {
        // A missing key yields null.
        String sourceFile = param.get("sourceFile");
        String saveKey = param.get("saveKey");
        try {
            String url = UpYunUtils.uploadToUPYun(sourceFile, saveKey);
            onGetResultListener.getResult(true, url);
        } catch (UpYunException e) {
            e.printStackTrace();
            onGetResultListener.getResult(false, null);
        }
    }
}
