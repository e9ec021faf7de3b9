package im.xingzhe.manager;

import android.app.Activity;

/**
 * The share panel under the name the sport map screen gives it.
 */
public class ShareController extends SharePanel {

    public ShareController(Activity activity) {
        super(activity);
    }
}
