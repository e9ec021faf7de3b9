package im.xingzhe.util;

import android.app.Activity;

import im.xingzhe.chat.domain.ShareMessage;
import im.xingzhe.model.database.Dorrorix;

/**
 * Starts a share of a web page or a route to the chosen channel (ShareUtil).
 */
public class ShareLauncher {

    public static void share(Activity activity, ShareMessage message, int shareType) {
        ShareUtil.shareWebUrl(activity, message.getTitle(), message.getContent(), message.getIconUrl(),
                message.getUrl(), shareType);
    }

    public static void share(Activity activity, Dorrorix dorrorix, int shareType) {
        ShareUtil.shareDorroRix(activity, dorrorix, shareType);
    }
}
