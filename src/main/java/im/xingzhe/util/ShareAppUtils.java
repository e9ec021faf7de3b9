/*
 * Maps an integer app code, one of the four constants below, to a Umeng SHARE_MEDIA platform and
 * asks UMShareAPI whether that client is installed on the device.
 */
package im.xingzhe.util;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAppUtils {

    public static final int APP_WECHAT = 1;
    public static final int APP_QQ = 2;
    public static final int APP_QZONE = 3;
    public static final int APP_SINA = 4;


    /**
     * 检查app是否已经安装
     */
    public static boolean isAppInstalled(Activity context, int app) {

        boolean result = false;

        switch (app) {
            case APP_WECHAT:
                result = UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN);
                break;
            case APP_QQ:
                result = UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.QQ);
                break;
            case APP_QZONE:
                result = UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.QZONE);
                break;
            case APP_SINA:
                result = UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.SINA);
                break;
            // Any code other than the four constants reaches this branch and reports false.
            default:
                break;
        }
        return result;
    }
}
