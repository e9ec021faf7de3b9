/*
 * Binds event cards for a paged list: cover image, level-badged title, start address, time status,
 * member count and distance. Each bind may fire the inherited load-more callback near the end of
 * the list. When listType is 0 it also records a view event for the event id. listType 1 hides the
 * joined marker; other values show it for joined events. The time status compares start and end
 * times with the clock on every bind, so labels move from upcoming to ongoing to finished as rows
 * are redrawn.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import im.xingzhe.R;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.model.database.Event;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.BitmapUtil;
import im.xingzhe.util.RelativeTimeFormatter;
import im.xingzhe.view.FontTextView;

import java.text.MessageFormat;
import java.util.List;

public class EventListAdapter extends LoadMoreAdapter {

    protected List<Event> events;
    private int listType = 0;

    public EventListAdapter(List<Event> events) {
        this.events = events;
    }

    /**
     * The first two characters of the combined string are covered by a badge bitmap drawn from the
     * level name. The fixed span length of 2 matches the prefix only when the level name has two
     * characters.
     */
    private SpannableString buildTitle(Context context, Event event) {
        String levelName = Event.getLevelName(context, event.getLevel());
        int level = event.getLevel();
        int levelColor = Event.getLevelColor(level);

        String title = levelName + event.getTitle();
        SpannableString content = new SpannableString(title);
        ImageSpan span = new ImageSpan(context, BitmapUtil.text2Bitmap(
                levelName, 13, Color.WHITE, levelColor, 3));
        content.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return content;
    }

    @Override
    public int getCount() {
        return events != null ? events.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Debug trace of the load-more state for each bound position.
        AppLog.d("position = " + position + " size = " + events.size() + " , " + loadingMore + ", " + loadMoreEnabled);
        // With 20 events, binding position 18 or 19 fires onLoadEnd. loadingMore is set before the
        // call, so later binds don't fire it again until the flag is cleared.
        if (loadMoreEnabled && !loadingMore) {
            if (onLoadEndListener != null && position >= events.size() - 2) {
                loadingMore = true;
                onLoadEndListener.onLoadEnd();
            }
        }
        Event event = (Event) getItem(position);
        EventHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item, parent, false);
            holder = new EventHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EventHolder) convertView.getTag();
        }

        // Runs on every bind, so one event is reported again each time its row scrolls back into
        // view.
        if (listType == 0) {
            BehaviorTracker.activity().view()
                    .item(String.valueOf(event.getId()))
                    .submit();
        }

        // Glide loads the cover with a placeholder and 6 px rounded corners into the recycled
        // image view, replacing the previous row's request.
        Glide.with(parent.getContext())
                .load(event.getCoverUrl())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_placeholder)
                        .transform(new RoundedCorners(6)))
                .into(holder.coverView);

        // Shown only for joined events, and never in list type 1.
        holder.joinedView.setVisibility(event.isJoined() && listType != 1 ? View.VISIBLE : View.GONE);
        holder.titleView.setText(buildTitle(parent.getContext(), event));
        holder.addressView.setText(event.getStartAddr());

        // The clock is read once, so all three comparisons below use the same instant.
        final long current = System.currentTimeMillis();
        final long start = event.getStartTime();
        final long end = event.getEndTime();

        // Upcoming: green icon, then either a fixed "will begin" label or a relative interval.
        if (start > current) {
            holder.dateIcon.setImageResource(R.drawable.date_green);
            long interval = start - current;
            // 24 h is 86,400,000 ms. An event starting in 2 h shows the fixed label; one starting
            // in 30 h (108,000,000 ms) is passed to RelativeTimeFormatter.
            if (interval < 24 * 60 * 60 * 1000L) {
                holder.dateView.setText(R.string.event_list_date_label_will_begin);
            } else {
                holder.dateView.setText(RelativeTimeFormatter.format(interval));
            }
        } else if (end <= current) {
            holder.dateIcon.setImageResource(R.drawable.date_grey);
            holder.dateView.setText(R.string.event_list_date_label_finish);
        } else {
            holder.dateIcon.setImageResource(R.drawable.ic_event_date_blue);
            holder.dateView.setText(R.string.event_list_date_label_doing);
        }

        // The string resource is filled with the member count and then the limit.
        holder.memberCountView.setText(convertView.getContext().getString(
                R.string.event_list_member_num, event.getMemberCount(), event.getMemberLimit()));

        // Up to two decimals with no trailing zeros, e.g. 5.5 gives "5.5 km" and 10.0 gives "10
        // km".
        holder.distanceView.setText(MessageFormat.format("{0,number,#.##} km", event.getDistance()));
        return convertView;
    }

    /**
     * Only stored: it takes effect on rows bound after the call, since no redraw is requested
     * here.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Cached in each row's tag so views are looked up once per inflated row.
     */
    class EventHolder {
        ImageView coverView;
        View joinedView;

        TextView titleView;
        TextView addressView;

        ImageView dateIcon;
        FontTextView dateView;
        FontTextView memberCountView;
        FontTextView distanceView;
        CheckBox selectBox;

        EventHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            coverView = (ImageView) view.findViewById(R.id.event_cover);
            joinedView = view.findViewById(R.id.event_joined_view);
            titleView = (TextView) view.findViewById(R.id.event_title);
            addressView = (TextView) view.findViewById(R.id.event_address);
            dateIcon = (ImageView) view.findViewById(R.id.event_date_icon);
            dateView = (FontTextView) view.findViewById(R.id.event_date_text);
            memberCountView = (FontTextView) view.findViewById(R.id.event_member_count);
            distanceView = (FontTextView) view.findViewById(R.id.event_distance);
            selectBox = (CheckBox) view.findViewById(R.id.select_event);
        }
    }
}
