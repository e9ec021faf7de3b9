package im.xingzhe.util;

import android.content.Context;

import im.xingzhe.model.json.club.RecommendedTagV4;

/**
 * ClubEntrances under the names of the clubs screen: searching clubs and the clubs of a
 * recommended tag (the recommended clubs screen of the tag's group).
 */
public class ClubNavigator extends ClubEntrances {

    public static void startClubSearch(Context context, String keywords) {
        startClubSearchActivity(context, keywords);
    }

    public static void startTagClubs(Context context, RecommendedTagV4 tag) {
        startRecommendedClubsActivity(context, tag.getIndex());
    }
}
