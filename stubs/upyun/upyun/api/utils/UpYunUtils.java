// Stand-in for the UpYun upload SDK: the UpYun cloud can not be reached here, so every upload fails with UpYunException.
package upyun.api.utils;

import rx.Subscriber;

public class UpYunUtils {
    /** The code of an upload that could not reach the server. */
    public static final int NETWORK_ERROR = -1;

    /** Uploads a local file under the given key and answers its URL path. */
    public static String uploadToUPYun(String sourceFile, String saveKey) throws UpYunException {
        throw new UpYunException(NETWORK_ERROR, "the upload server can't be reached");
    }

    /** Uploads a local file of the given type (image, file ...) under the given key. */
    public static String uploadToUPYun(String sourceFile, String saveKey, String type) throws UpYunException {
        return uploadToUPYun(sourceFile, saveKey);
    }

    /** Uploads an image and hands its URL path, or the error, to the subscriber. */
    public static void uploadImageToUPYun(String path, String saveKey, Subscriber<String> subscriber) {
        try {
            String url = uploadToUPYun(path, saveKey);
            subscriber.onNext(url);
            subscriber.onCompleted();
        } catch (UpYunException e) {
            subscriber.onError(e);
        }
    }
}
