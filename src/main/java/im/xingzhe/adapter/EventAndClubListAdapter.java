/*
 * Binds a mixed list of EventAndClubData rows: section headings, selectable entries and, when
 * SharedManager's device flag is set, a row with create and join buttons. getItemViewType picks
 * the row kind from the data and getViewTypeCount reports 3 or 2 to match. getView hands each kind
 * to its own builder, which inflates or reuses a layout together with its holder. Entries mark the
 * current selection by comparing their id with the event id held in SharedManager. Heading rows
 * are disabled, so they cannot be clicked.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.R;
import im.xingzhe.activity.ClubProfileActivity;
import im.xingzhe.activity.ClubSearchActivity;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Event;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.util.BitmapHelper;

import java.util.List;

public class EventAndClubListAdapter extends BaseAdapter {


    /**
     * Row kinds returned by getItemViewType; they must stay below getViewTypeCount(), which is why
     * kind 2 is only produced when the count is 3.
     */
    private static final int TYPE_TAB = 0;      // 标签项
    private static final int TYPE_ITEM = 1;     // 普通项
    private static final int TYPE_CLUB_FUNCTION = 2;    // 加入和创建车队项;中兴手机需要

    private Context mContext;
    /**
     * Held by reference, not copied, so changes to the caller's list show up once the adapter is
     * told to refresh.
     */
    private List<EventAndClubData> mEventAndClubList;


    public EventAndClubListAdapter(Context context, List<EventAndClubData> mEventAndClubList) {
        this.mContext = context;
        this.mEventAndClubList = mEventAndClubList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type chooses the builder, and the framework only offers a convertView of the
        // same type, so each builder's holder cast matches its own layout.
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_TAB:
                convertView = getTabView(position, convertView, parent);
                break;

            case TYPE_ITEM:
                convertView = getItemView(position, convertView, parent);
                break;
            case TYPE_CLUB_FUNCTION:
                convertView = getClubFunctionView(position, convertView, parent);

        }

        return convertView;
    }

    /**
     * Heading row showing only the title; inflating with the parent and false applies the parent's
     * layout params without attaching the view.
     */
    private View getTabView(int position, View convertView, ViewGroup parent) {
        View rootView = null;
        TabViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rootView = inflater.inflate(R.layout.event_and_club_list_tab, parent, false);
            holder = new TabViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (TabViewHolder) rootView.getTag();
        }
        EventAndClubData data = (EventAndClubData) getItem(position);
        holder.titleView.setText(data.getTitle());
        return rootView;

    }

    private View getItemView(int position, View convertView, ViewGroup parent) {
        View rootView = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rootView = inflater.inflate(R.layout.event_and_club_list_item, parent, false);
            holder = new ItemViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ItemViewHolder) rootView.getTag();
        }

        EventAndClubData data = (EventAndClubData) getItem(position);
        holder.titleView.setText(data.getTitle());
        holder.idView.setText("#" + data.getId());
        holder.titleView.setText(data.getTitle());
        // Types 1 and 2 share one branch: they show the #id and are checked when their id equals
        // the stored event id, so a stored id of 57 checks the row with id 57; other types keep
        // the recycled check image.
        switch (data.getType()) {

            case 1:

            case 2:
                holder.idView.setVisibility(View.VISIBLE);
                holder.idView.setText("#" + data.getId());
                holder.checkView.setImageResource(SharedManager.getInstance()
                        .getEventId() == data.getId() ? R.drawable.circle_checked : R.drawable.circle_uncheck);
                break;
            // Type 3 hides the id and is checked only when the stored event id is 0, so it marks
            // the case where no event is selected.
            case 3:
                holder.idView.setVisibility(View.GONE);
                holder.idView.setText("");
                holder.checkView.setImageResource(SharedManager.getInstance()
                        .getEventId() != 0
                        ?  R.drawable.circle_uncheck :R.drawable.circle_checked);
                break;

            default:
                break;
        }
        return rootView;
    }
    /**
     * 加入和创建车队
     */
    private View getClubFunctionView(int position, View convertView, ViewGroup parent) {
        View rootView = null;
        ClubFunctionViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rootView = inflater.inflate(R.layout.event_and_club_list_club_function, parent, false);
            holder = new ClubFunctionViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ClubFunctionViewHolder) rootView.getTag();
        }


        /**
         * 中興手機：創建車隊&加入車隊按鈕
         * EventID：v20_zte_club_create
         * 加入車隊按鈕：v20_zte_club_join
         */
        holder.llClubCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the club profile screen, then records a MobclickAgent event with value 1;
                // both listeners are set again on every bind, replacing those of a recycled row.
                EventAndClubListAdapter.this.mContext.startActivity(new Intent(EventAndClubListAdapter.this.mContext, ClubProfileActivity.class));
                MobclickAgent.onEventValue(EventAndClubListAdapter.this.mContext, "v20_zte_club_create", null, 1);
            }
        });

        holder.llClubJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joining follows the same pattern: it opens club search, then records its own
                // event with value 1.
                EventAndClubListAdapter.this.mContext.startActivity(new Intent(EventAndClubListAdapter.this.mContext, ClubSearchActivity.class));
                MobclickAgent.onEventValue(EventAndClubListAdapter.this.mContext, "v20_zte_club_join", null, 1);
            }
        });
        return rootView;
    }
    @Override
    public Object getItem(int position) {
        return mEventAndClubList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mEventAndClubList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must agree with getItemViewType: the function kind is only produced when the device flag
        // is set, so the count grows to 3 only in that case.
        return SharedManager.getInstance().isZTEDevice() ? 3 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        EventAndClubData data = (EventAndClubData) getItem(position);
        // Without the flag only isTab is tested, so a function row falls back to the ordinary item
        // kind and is drawn with the entry layout.
        if (SharedManager.getInstance().isZTEDevice()) {
            if (data.isTab()) {
                return TYPE_TAB;
            } else if (data.isClubFunction()) {
                return TYPE_CLUB_FUNCTION;
            } else {
                return TYPE_ITEM;
            }

        } else {
            return data.isTab() ? TYPE_TAB : TYPE_ITEM;

        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Only heading rows are disabled; entries and the function row can all receive clicks.
        EventAndClubData data = (EventAndClubData) getItem(position);
        return !data.isTab();
    }

    class TabViewHolder {

        TextView titleView;

        TabViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.title_view);
        }
    }

    /**
     * Holder for selectable entries, keeping the title, check image and id text found once per
     * inflated row.
     */
    class ItemViewHolder {
        private TextView titleView;
        private ImageView checkView;
        private TextView idView;

        ItemViewHolder(View view) {
            bindView(view);
        }

        private void bindView(View view) {
            titleView = (TextView) view.findViewById(R.id.title_view);
            checkView = (ImageView) view.findViewById(R.id.check_view);
            idView = (TextView) view.findViewById(R.id.id_view);
        }
    }
    class ClubFunctionViewHolder {
        private LinearLayout llClubCreate;
        private LinearLayout llClubJoin;

        ClubFunctionViewHolder(View view) {
            bindView(view);
        }

        private void bindView(View view) {
            llClubCreate = (LinearLayout) view.findViewById(R.id.llClubCreate);
            llClubJoin = (LinearLayout) view.findViewById(R.id.llClubJoin);
        }
    }
    private SpannableString makeEventTitle(Context context, Event event) {
        String eventLevel = Event.getLevelName(context, event.getLevel());
        int levelColor = Event.getLevelColor(event.getLevel());

        StringBuilder title = new StringBuilder();
        title.append(eventLevel)
                .append(event.getTitle());

        SpannableString span = new SpannableString(title.toString());
        Bitmap levelBmp = BitmapHelper.text2Bitmap(eventLevel, 13, 0xffffffff, levelColor, 3);

        span.setSpan(new ImageSpan(context, levelBmp), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        return span;
    }
}
