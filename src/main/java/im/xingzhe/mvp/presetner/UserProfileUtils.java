package im.xingzhe.mvp.presetner;

public class UserProfileUtils {

    public final static String URL_VIEW_USER = "im-bc://user-detail";

    public static final String PARAM_VIEW_USER_ID = "user_id";

    public static String buildUserViewURL(long serverId){
        return URL_VIEW_USER + "?" + PARAM_VIEW_USER_ID + "=" + serverId;
    }

}
