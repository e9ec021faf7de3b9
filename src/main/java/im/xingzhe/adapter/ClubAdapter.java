/*
 * Lists clubs with their title and member count, and highlights the club whose id equals the event
 * id stored in AppPreferences. getView reuses rows through a holder kept in the view tag and
 * rebinds every field on each call. The club list is held by reference, so callers edit it and
 * then call notifyDataSetChanged.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.Club;

import java.util.List;

/**
 * 社区数据源
 */
public class ClubAdapter extends BaseAdapter {

    /** 社区的数据源 */
    private List<Club> clubs;

    private LatLng currentLocation;

    /**
     * 根据社区数据源构造对像
     * @param dataSet 社区数据源
     */
    public ClubAdapter(List<Club> dataSet) {
        clubs = dataSet;
    }

    @Override
    public int getCount() {
        return clubs.size();
    }

    @Override
    public Object getItem(int position) {
        return clubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ClubHolder holder ;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_item, parent, false);
            holder = new ClubHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClubHolder) convertView.getTag();
        }

        // Read straight from the list, so position must be below getCount.
        final Club club = clubs.get(position);

        ClubHolder.getNameView(holder).setText(club.getTitle()); //设置社区名称
        // The count is turned into a string first, since an int passed straight to setText would
        // be taken as a string resource id.
        ClubHolder.getMemberCountView(holder).setText(String.valueOf(club.getMemberCount())); //设置参与人数

        // The preferences lookup runs once per bound row. Both branches set a background so a
        // recycled row that was highlighted for one club does not keep that highlight for another.
        if (club.getClubId() == AppPreferences.getInstance().getEventId()){//设置选中状态
            ClubHolder.getDisplayView(holder).setBackgroundResource(R.drawable.club_check);
        } else {
            ClubHolder.getDisplayView(holder).setBackgroundResource(R.color.transparent);
        }

        return convertView;
    }

    /**
     * 社区item视图容器类
     */
    public class ClubHolder {
        public View itemView;

        private TextView nameView;
        private TextView memberCountView;
        private ImageView displayView;

        public ClubHolder(View v) {
            itemView = v;
            bindViews(v);
        }

        /**
         * Looks up the name, member count and highlight views once per inflated row.
         */
        private void bindViews(View v) {
            nameView = (TextView) v.findViewById(R.id.nameView);
            memberCountView = (TextView) v.findViewById(R.id.memberCountView);
            displayView = (ImageView) v.findViewById(R.id.isDisplayView);
        }

        static ImageView getDisplayView(ClubHolder clubHolder) {
            return clubHolder.displayView;
        }

        static TextView getMemberCountView(ClubHolder clubHolder) {
            return clubHolder.memberCountView;
        }

        static TextView getNameView(ClubHolder clubHolder) {
            return clubHolder.nameView;
        }
    }

}
