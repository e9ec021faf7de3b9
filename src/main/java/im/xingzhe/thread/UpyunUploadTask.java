/*
 * Uploads the file at params' "sourceFile" under its "saveKey" with UpYunUtils, then reports
 * success with the returned URL, or failure with null on UpYunException; a listener must be set
 * before run.
 */
package im.xingzhe.thread;

import java.util.Map;

import upyun.api.utils.UpYunException;

public class UpyunUploadTask<T> extends CallbackTask{

    private Map<String, String> params;

    public UpyunUploadTask(Map<String, String> params){
        this.params = params;
    }

    @Override
    public void run() {
        String sourceFile = params.get("sourceFile");
        String saveKey = params.get("saveKey");

        try {
            String url = upyun.api.utils.UpYunUtils.uploadToUPYun(sourceFile, saveKey);
            listener.getResult(true, url);
        } catch (UpYunException e) {
            e.printStackTrace();
            listener.getResult(false, null);
        }
    }

}
