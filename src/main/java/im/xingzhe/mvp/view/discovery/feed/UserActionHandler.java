/*
 * Handler for profile requests, taking an Android Context and numeric user id.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;

/**
 * 点击发现模块的用户头像
 *
 */
public interface UserActionHandler extends UserProfileListener {
    void onUserProfile(Context context, long userId);
}
