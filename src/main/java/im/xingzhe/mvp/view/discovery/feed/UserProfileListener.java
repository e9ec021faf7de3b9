/*
 * Callback taking a Context and a user id for profile requests.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;

public interface UserProfileListener {
    void onUserProfile(Context context, long userId);
}
