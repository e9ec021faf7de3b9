/*
 * Shows a club news item for joining a web event by reusing the join-event layout and swapping in
 * web-event data. bind runs the parent's bind first, then overwrites two text lines with an empty
 * line and the event's time range. When the event has a link, tapping the photo wall opens it in a
 * web page with the event title.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsJoinWebActivity;
import im.xingzhe.util.DateTimeUtil;

public class ClubJoinWebActivity extends ClubNewsJoinActivity {

    public ClubJoinWebActivity(Context content, ViewGroup container, ClubNewsAdapter.ClubNewsCallback listener) {
        super(content, container, listener);
    }

    @Override
    public void bind(ClubNews model, int level) {
        super.bind(model, level);
        // The parent's bind casts this same content to NewsJoinActivity, so the content object
        // must pass both casts or bind throws ClassCastException.
        final NewsJoinWebActivity activity = (NewsJoinWebActivity) model.getContent();

        // Clears the "#eventId" line that the parent's bind wrote into text1View.
        text1View.setText(null);
        // Start and end times are each formatted with DateTimeUtil.format1 and joined by "~",
        // giving "start~end", which fills the resource string's placeholder.
        text2View.setText(text2View.getContext().getString(R.string.club_simple_news_join_web_activity_start_time, DateTimeUtil.format1.format(activity.getStartTime())+"~"+DateTimeUtil.format1.format(activity.getEndTime())));

        final String link = activity.getEventLink();
        final String title = activity.getEventTitle();
        if (link != null) {
            photoWallContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GenericJSActivity.Companion.launch(v.getContext(), title, link);
                }
            });
        } else {
            contentContainer.setOnClickListener(null);
        }
    }

    @Override
    int getType() {
        // Type 9 tells this holder apart from its parent, which returns 2.
        return 9;
    }
}
