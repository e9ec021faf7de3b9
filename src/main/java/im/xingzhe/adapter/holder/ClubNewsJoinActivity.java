/*
 * Binds a club news item for a member joining an event. It builds on the simple news layout by
 * adding the event title in brackets, a "#eventId" line and the event's first picture. Tapping the
 * photo wall asks the callback to share the event. Subclasses override bind and getType to reuse
 * this layout.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsJoinActivity;

public class ClubNewsJoinActivity extends SimpleClubNewsViewHolder {

    public ClubNewsJoinActivity(Context content, ViewGroup container, ClubNewsAdapter.ClubNewsCallback listener) {
        super(content, container, listener);
    }

    @Override
    public void bind(ClubNews model, int level) {
        super.bind(model, level);
        NewsJoinActivity content = (NewsJoinActivity) model.getContent();
        // The parent's bind has already run, so a news item without content keeps the base layout
        // and gets no event details or click listener.
        if (content == null) return;
        Context context = itemView.getContext();
        // The event title is wrapped in 【】 before it goes into the grey, formatted content line.
        String title= "【" + content.getEventTitle() + "】";
        long eventId = content.getEventId();
        CharSequence contentText = buildSpannableNoSize(R.string.club_simple_news_join_activity_title_fm,
                ContextCompat.getColor(context, R.color.club_gery_dark), true, title);
        final long shareEventId = content.getEventId();
        // Replaced on every bind, so a recycled holder always shares the event it currently shows.
        photoWallContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareEvent(shareEventId);
            }
        });

        contentView.setText(contentText);
        titleSmallView.setText(content.getEventTitle());
        // Shows the event id after a "#", for example "#1024".
        text1View.setText("#" + eventId);
        loadFirstImage(picView, content.getEventPic(), 13);
    }

    @Override
    int getType() {
        // Type 2 identifies this layout. Subclasses return their own values, such as 9.
        return 2;
    }
}
