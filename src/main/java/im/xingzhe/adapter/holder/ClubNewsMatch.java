/*
 * Renders a club news item about joining a match, on top of the shared simple-news layout
 * inherited from SimpleClubNewsViewHolder. bind lets the base class bind first, then casts the
 * content to NewsMatch and writes the bracketed title, match title, place, start time and picture
 * into inherited views. Tapping the photo area passes the match title and URL to the adapter
 * callback.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsMatch;
import im.xingzhe.util.DateTimeUtil;

public class ClubNewsMatch extends SimpleClubNewsViewHolder {

    public ClubNewsMatch(Context context, ViewGroup parent, ClubNewsAdapter.ClubNewsCallback listener) {
        super(context, parent, listener);
    }

    @Override
    int getType() {
        return 5;
    }

    @Override
    public void bind(ClubNews clubNews, int pos) {
        // The base binding runs first. The cast below assumes the item's content is a NewsMatch;
        // any other content type throws ClassCastException.
        super.bind(clubNews, pos);
        Context context = itemView.getContext();
        NewsMatch newsMatch = (NewsMatch) clubNews.getContent();
        final String matchTitle = newsMatch.getMatchTitle();
        // The match title is wrapped in corner brackets and inserted into the format string, with
        // the inserted part coloured dark gray.
        CharSequence title = buildSpannableNoSize(R.string.club_simple_news_join_match_title_fm, ContextCompat.getColor(itemView.getContext(), R.color.club_gery_dark), true, "【" + matchTitle + "】");
        final String url = newsMatch.getMatchUrl();
        // Title and URL are captured in final locals. Each bind replaces the listener, so a tap
        // always reports the item most recently bound to this holder.
        photoWallContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.enterCompetition(matchTitle, url);
            }
        });
        contentView.setText(title);
        titleSmallView.setText(matchTitle);
        text1View.setText(context.getString(R.string.club_simple_news_join_activity_start_point_fm, newsMatch.getMatchPlace()));
        // The time is multiplied by 1000 before formatting, so the formatter receives
        // milliseconds. The L suffix keeps the product in long arithmetic.
        text2View.setText(context.getString(R.string.club_simple_news_join_activity_start_time_fm, DateTimeUtil.format13.format(newsMatch.getMatchTime() * 1000L)));
        loadFirstImage(picView, newsMatch.getMatchPic(), 13);

    }
}
