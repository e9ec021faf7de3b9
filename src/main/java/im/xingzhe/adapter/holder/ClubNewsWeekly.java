/*
 * Weekly club news item that supplies only its type code and weekly layout; all binding is left to
 * BaseClubNews.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.view.ViewGroup;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;

public class ClubNewsWeekly extends BaseClubNews {

    public ClubNewsWeekly(Context context, ViewGroup parent, ClubNewsAdapter.ClubNewsCallback listener) {
        super(context, parent, listener);
    }

    @Override
    int getType() {
        return 6;
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_club_news_weekly;
    }
}
