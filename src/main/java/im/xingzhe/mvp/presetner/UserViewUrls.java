package im.xingzhe.mvp.presetner;

/**
 * 用户页面URL构建
 */

public class UserViewUrls {
    /* 查看用户*/
    public static final String URL_VIEW_USER = "im-bc://user-detail";
    public static final String PARAM_VIEW_USER_ID = "user_id";

    public static String buildUserViewURL(long userId) {
        return URL_VIEW_USER + "?" + PARAM_VIEW_USER_ID + "=" + userId;
    }
}
