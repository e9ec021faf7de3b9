/*
 * Lazily created singleton that loads a user's avatar into an ImageView as a circle through Glide,
 * and starts activities that show a photo full size or open a user profile. The profile overloads
 * differ only in the Intent extras they set: a user id, a ServerUser, a RankUserDetail, or an id
 * plus one of the objects.
 */
package im.xingzhe.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.activity.UserProfileActivity;
import im.xingzhe.common.config.ImagePostfix;
import im.xingzhe.model.json.RankUserDetail;
import im.xingzhe.model.json.ServerUser;

public class UserAvatarUtil {

    /**
     * Set lazily by getInstance; the class holds no other state.
     */
    private static UserAvatarUtil userAvatarUtil;

    public static UserAvatarUtil getInstance() {
        if (userAvatarUtil == null) {
            synchronized (UserAvatarUtil.class) {
                // The second check inside the lock stops a thread that waited for the lock from
                // creating a second instance.
                if (userAvatarUtil == null)
                    userAvatarUtil = new UserAvatarUtil();
            }
        }
        return userAvatarUtil;
    }

    /**
     * Returns quietly for a null view; Glide uses the application context, and the same drawable
     * serves as placeholder and error image.
     */
    public void setUserAvatarUrl(final ImageView img, String photoUrl) {
        if (img == null) {
            return;
        }
        // Adds the "!avatar" suffix only to non-empty URLs that contain ImagePostfix.WEB_URL and
        // do not already end with it, so calling this again with an already suffixed URL does not
        // stack it.
        if (!TextUtils.isEmpty(photoUrl)
                && photoUrl.contains(ImagePostfix.WEB_URL)
                && !photoUrl.endsWith("!avatar")) {
            photoUrl += "!avatar";
        }
        //显示头像
        Glide.with(App.getContext())
                .load(photoUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.v1_profile_photo_2x)
                        .error(R.drawable.v1_profile_photo_2x)
                        .transform(new CircleCrop()))
                .into(img);
    }

    public void showUserAvatarBig(Context context, String photoUrl) {
        // The context starts the activity directly without FLAG_ACTIVITY_NEW_TASK, so callers
        // should pass an Activity context.
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putExtra("photo_url", photoUrl);
        context.startActivity(intent);
    }

    public void goToUserInfo(Context context, long userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    public void goToUserInfo(Context context, long userId, ServerUser user) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("user_id", userId);
        // The cast picks the putExtra(String, Parcelable) overload; a non-null ServerUser that is
        // not Parcelable would throw ClassCastException here.
        intent.putExtra("server_user", (Parcelable) user);
        context.startActivity(intent);
    }

    public void goToUserInfo(Context context, ServerUser user) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("server_user", (Parcelable) user);
        context.startActivity(intent);
    }

    public void goToUserInfo(Context context, long userId, RankUserDetail user) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("user_id", userId);
        // Rank entries travel under "rank_user" rather than "server_user", so the profile screen
        // receives them under a separate key.
        intent.putExtra("rank_user", (Parcelable) user);
        context.startActivity(intent);
    }

}
