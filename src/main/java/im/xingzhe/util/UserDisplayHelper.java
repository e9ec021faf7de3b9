/*
 * Shared helper for showing users. It opens a user's profile page by id, loads a circular avatar
 * into an ImageView, and opens a full-screen photo viewer. getInstance returns a single lazily
 * created instance that holds no state.
 */
package im.xingzhe.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.activity.web.UserProfileJsBridgeActivity;
import im.xingzhe.common.config.ImagePostfix;
import im.xingzhe.model.json.RankUserDetail;
import im.xingzhe.model.json.ServerUser;

public class UserDisplayHelper {
    private static UserDisplayHelper instance;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static UserDisplayHelper getInstance(){
        if(instance == null){
            synchronized (UserDisplayHelper.class){
                if(instance == null){
                    instance = new UserDisplayHelper();
                }
            }
        }
        return instance;
    }

    public void goToUserInfo(Context context, long userId) {
        UserProfileJsBridgeActivity.Companion.launch(context, String.valueOf(userId));
    }

    public void setUserAvatarUrl(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        
        String avatarUrl = url;
        // Only URLs containing ImagePostfix.WEB_URL get the "!avatar" suffix, and never twice;
        // other URLs load unchanged.
        if (!TextUtils.isEmpty(url) && url.contains(ImagePostfix.WEB_URL) && !url.endsWith("!avatar")) {
            avatarUrl = url + "!avatar";
        }

        // Glide is bound to the application context, so the request is not tied to any screen's
        // lifecycle; the same drawable serves as placeholder and error image.
        Glide.with(App.getContext())
                .load(avatarUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.v1_profile_photo_2x)
                        .error(R.drawable.v1_profile_photo_2x)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(imageView);
    }

    public void showUserAvatarBig(Context context, String photoUrl) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putExtra("photo_url", photoUrl);
        context.startActivity(intent);
    }

    public void goToUserInfo(Context context, long userId, ServerUser user) {
        UserProfileJsBridgeActivity.Companion.launch(context, String.valueOf(userId));
    }

    public void goToUserInfo(Context context, ServerUser user) {
        UserProfileJsBridgeActivity.Companion.launch(context, String.valueOf(user.getUserId()));
    }

    /**
     * The profile opened uses user.getUserId(); the userId argument is not read.
     */
    public void goToUserInfo(Context context, long userId, RankUserDetail user) {
        UserProfileJsBridgeActivity.Companion.launch(context, String.valueOf(user.getUserId()));
    }
}
