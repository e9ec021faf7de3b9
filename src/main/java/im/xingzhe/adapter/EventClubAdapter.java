/*
 * Shows a mixed list of tab headers, event or club entries and, when the AppPreferences device
 * flag is set, a row with create-club and join-club buttons. getItemViewType picks a row kind for
 * each item and getView sends it to that kind's builder. Each builder inflates its layout once and
 * caches a holder in the view's tag. Entry rows are marked checked by comparing their id with the
 * event id stored in AppPreferences, so the check marks follow that stored value and not any state
 * in this adapter. Tab rows can't be clicked.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.ClubProfileActivity;
import im.xingzhe.activity.ClubSearchActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Event;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.util.BitmapUtil;

import java.util.List;

public class EventClubAdapter extends BaseAdapter {

    /**
     * These values double as ListView view-type indices, so each one returned must stay below
     * getViewTypeCount.
     */
    private static final int TYPE_TAB = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_CLUB_FUNCTION = 2;

    private Context context;
    private List<EventAndClubData> items;

    /**
     * The list is kept by reference, so later changes to it show up the next time rows are bound.
     */
    public EventClubAdapter(Context context, List<EventAndClubData> eventAndClubList) {
        this.context = context;
        this.items = eventAndClubList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads the same device flag as getViewTypeCount. Without the flag, club-function items fall
     * through to TYPE_ITEM and render as ordinary entries.
     */
    @Override
    public int getItemViewType(int position) {
        EventAndClubData item = (EventAndClubData) getItem(position);
        if (AppPreferences.getInstance().isZTEDevice()) {
            if (item.isTab()) {
                return TYPE_TAB;
            } else if (item.isClubFunction()) {
                return TYPE_CLUB_FUNCTION;
            } else {
                return TYPE_ITEM;
            }
        } else {
            if (item.isTab()) {
                return TYPE_TAB;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are only handed back for the same type, so each builder can cast the
        // cached tag to its own holder class.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TAB:
                return getTabView(position, convertView, parent);
            case TYPE_ITEM:
                return getItemView(position, convertView, parent);
            case TYPE_CLUB_FUNCTION:
                return getClubFunctionView(position, convertView, parent);
        }
        return convertView;
    }

    /**
     * Must agree with getItemViewType: with the flag off only types 0 and 1 occur, so 2 is enough.
     * With the flag on, type 2 also occurs and needs a count of 3.
     */
    @Override
    public int getViewTypeCount() {
        if (AppPreferences.getInstance().isZTEDevice()) {
            return 3;
        }else {
            return 2;
        }
    }

    /**
     * Tab rows act as headers, so taps on them are ignored by the list.
     */
    @Override
    public boolean isEnabled(int position) {
        EventAndClubData item = (EventAndClubData) getItem(position);
        return !item.isTab();
    }

    /**
     * Listeners are attached again on every bind. They capture no position, so reusing a view for
     * another club-function row changes nothing.
     */
    private View getClubFunctionView(int position, View convertView, ViewGroup parent) {
        ClubFunctionHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_and_club_list_club_function, parent, false);
            holder = new ClubFunctionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClubFunctionHolder) convertView.getTag();
        }

        holder.getCreateLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create opens ClubProfileActivity with no extras.
                context.startActivity(new Intent(context, ClubProfileActivity.class));
            }
        });

        holder.getJoinLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Join opens the club search screen.
                context.startActivity(new Intent(context, ClubSearchActivity.class));
            }
        });
        return convertView;
    }

    private View getItemView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_and_club_list_item, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // The id is shown with a leading hash, e.g. id 42 becomes "#42".
        EventAndClubData item = (EventAndClubData) getItem(position);
        holder.getTitleView().setText(item.getTitle());
        holder.getIdView().setText("#" + item.getId());
        holder.getTitleView().setText(item.getTitle());

        // Types 1 and 2 show the id and are checked when the stored event id equals the item id.
        // For example, a stored id of 42 checks only the row whose id is 42.
        switch (item.getType()) {
            case 1:
                holder.getIdView().setVisibility(View.VISIBLE);
                holder.getIdView().setText("#" + item.getId());
                holder.getCheckView().setImageResource(AppPreferences.getInstance().getEventId() == item.getId() ? R.drawable.circle_checked : R.drawable.circle_uncheck);
                break;
            case 2:
                holder.getIdView().setVisibility(View.VISIBLE);
                holder.getIdView().setText("#" + item.getId());
                holder.getCheckView().setImageResource(AppPreferences.getInstance().getEventId() == item.getId() ? R.drawable.circle_checked : R.drawable.circle_uncheck);
                break;
            // Type 3 hides its id and is checked only while the stored event id is 0, so it is
            // marked when no event is stored.
            case 3:
                holder.getIdView().setVisibility(View.GONE);
                holder.getIdView().setText("");
                holder.getCheckView().setImageResource(AppPreferences.getInstance().getEventId() == 0 ? R.drawable.circle_checked : R.drawable.circle_uncheck);
                break;
        }
        return convertView;
    }

    /**
     * Tab rows only show the item's title.
     */
    private View getTabView(int position, View convertView, ViewGroup parent) {
        TabHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_and_club_list_tab, parent, false);
            holder = new TabHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TabHolder) convertView.getTag();
        }
        EventAndClubData item = (EventAndClubData) getItem(position);
        holder.titleView.setText(item.getTitle());
        return convertView;
    }

    /**
     * Prefixes the level name to the event title and replaces the first two characters with a
     * badge bitmap of that name. The badge is white text on the level colour. The span length is
     * fixed at 2, so it matches the prefix only when the level name is two characters long.
     */
    private SpannableString buildLevelTitle(Context context, Event event) {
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

    /**
     * Cached in the tag of each inflated tab row.
     */
    class TabHolder {
        TextView titleView;

        TabHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.title_view);
        }
    }

    /**
     * Holds the two button areas of the club-function row.
     */
    class ClubFunctionHolder {
        private LinearLayout createLayout;
        private LinearLayout joinLayout;

        ClubFunctionHolder(View view) {
            bindViews(view);
        }

        public LinearLayout getCreateLayout() {
            return createLayout;
        }

        public LinearLayout getJoinLayout() {
            return joinLayout;
        }

        private void bindViews(View view) {
            createLayout = (LinearLayout) view.findViewById(R.id.llClubCreate);
            joinLayout = (LinearLayout) view.findViewById(R.id.llClubJoin);
        }
    }

    /**
     * Holds the title, id and check views of an entry row.
     */
    class ItemHolder {
        private TextView titleView;
        private ImageView checkView;
        private TextView idView;

        ItemHolder(View view) {
            bindViews(view);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getCheckView() {
            return checkView;
        }

        public TextView getIdView() {
            return idView;
        }

        private void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.title_view);
            checkView = (ImageView) view.findViewById(R.id.check_view);
            idView = (TextView) view.findViewById(R.id.id_view);
        }
    }
}
