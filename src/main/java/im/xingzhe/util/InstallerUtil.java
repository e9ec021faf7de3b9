/*
 * Tells whether a sharing app is installed. It maps one of four integer codes to a SHARE_MEDIA
 * value and asks UMShareAPI for the given activity; any other code returns false without calling
 * the library.
 */
package im.xingzhe.util;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class InstallerUtil {

    /**
     * Codes accepted by isAppInstalled; values outside 1 to 4 take the default branch.
     */
    public static final int APP_WECHAT          = 1;
    public static final int APP_QQ              = 2;
    public static final int APP_QZONE           = 3;
    public static final int APP_SINA            = 4;

    public static boolean isAppInstalled(Activity activity, int app){
        switch (app){
            case APP_WECHAT:
                return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
            case APP_QQ:
                return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ);
            case APP_QZONE:
                return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QZONE);
            case APP_SINA:
                return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA);
            default:
                return false;
        }
    }

}
