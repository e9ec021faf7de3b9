// Stand-in for the Easemob chat UI library: looks up users' nicks through the app's user provider.
package com.easemob.easeui.utils;

import com.easemob.easeui.domain.EaseUser;

public class EaseUserUtils {
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private static EaseUserProfileProvider provider;

    public static void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        provider = userProvider;
    }

    public static EaseUser getUserInfo(String username) {
        return provider == null ? null : provider.getUser(username);
    }

    public static String getUserNick(String username) {
        EaseUser user = getUserInfo(username);
        return user != null ? user.getNick() : username;
    }
}
