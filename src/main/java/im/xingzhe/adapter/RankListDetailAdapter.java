/*
 * Lists ranked users with name, rank, hot value, city, team, avatar and medals, and asks the
 * inherited load-more listener for the next page as scrolling nears the end. The adapter reads
 * userList directly, so new pages must be appended to the list given to the constructor before the
 * adapter is notified. Each row caches its views in a ViewHolder stored as the row's tag.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.json.RankUserDetail;
import im.xingzhe.util.Log;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.view.FontTextView;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

/**
 * 排行榜详跳转列表适配器
 */

public class RankListDetailAdapter extends LoadMoreAdapter {

    private List<RankUserDetail> userList;
    private Context context;

    /**
     * Keeps a reference to the caller's list, which getCount, getItem and getView read on every
     * call.
     */
    public RankListDetailAdapter(List<RankUserDetail> userList, Context context) {
        this.userList = userList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("position = " + position + " size = " + userList.size() + " , " + loadingMore + ", " + loadMoreEnabled);
        // With 30 users, positions 28 and 29 qualify. Setting loadingMore first stops repeat
        // requests until that flag is cleared again.
        if (loadMoreEnabled && !loadingMore && position >= userList.size() - 2 && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_list_detail_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With an empty list, the bound row is returned unfilled instead of reading from userList.
        if (userList.size() <= 0) return convertView;

        RankUserDetail rankUserDetail = userList.get(position);
        holder.nameView.setText(rankUserDetail.getUserName());
        holder.rankingView.setText(String.valueOf(rankUserDetail.getRank()));

        holder.hotView.setText(String.valueOf(rankUserDetail.getHots()));
        holder.cityName.setText(rankUserDetail.getCityName());

        // 战队字段以 ":" 分隔，显示第一段
        if (TextUtils.isEmpty(rankUserDetail.getMainTeam())) {
            holder.mainTeam.setVisibility(View.GONE);
        } else {
            holder.mainTeam.setVisibility(View.VISIBLE);
            String teamInfo = rankUserDetail.getMainTeam();
            // For example, "Riders:12" splits into two parts and shows "Riders". A value without
            // ':' gives a single part and an empty label.
            String[] result = teamInfo.split(":");
            String teamName = result.length >= 2? result[0] : "";
            holder.mainTeam.setText(teamName);
        }
        holder.photoView.setAvatarMode(2);
        holder.photoView.setAvatarForUrl(rankUserDetail.getAvator());
        holder.photoView.setUserLevelText(rankUserDetail.getLevel());
        // A non-empty pro name draws the avatar frame with the pro title and also tells MedalUtil
        // the frame is shown. A null or empty name clears both, so a recycled row does not keep
        // another user's title.
        boolean isShowAvatarFrame = false;
        String proName = rankUserDetail.getProName();
        if (proName != null && !proName.isEmpty()) {
            isShowAvatarFrame = true;
            holder.photoView.isShowAvatarFrame(true);
            holder.photoView.setProTitle(proName);
        } else {
            holder.photoView.isShowAvatarFrame(false);
            holder.photoView.setProTitle(null);
        }
        MedalUtil.showAvatarMedal(rankUserDetail.getMedalSmall(), holder.medalContainer,
                rankUserDetail.getPlateNum(), isShowAvatarFrame, context,
                rankUserDetail.getUserAvatarMedals(), rankUserDetail.getLicenseNumberSkin(), rankUserDetail.getLicenseNumberColor());
        return convertView;
    }

    public class ViewHolder {

        public View view;
        private TextView nameView;
        private TextView rankingView;
        private FontTextView hotView;
        private TextView mainTeam;
        private TextView cityName;
        private LinearLayout medalContainer;
        private UserAvatarView photoView;

        public ViewHolder(View v) {
            view = v;
            bindView(v);
        }

        private void bindView(View v) {
            nameView = v.findViewById(R.id.nameView);
            rankingView = v.findViewById(R.id.rankingView);
            hotView = v.findViewById(R.id.hotView);
            mainTeam = v.findViewById(R.id.mainTeam);
            cityName = v.findViewById(R.id.cityName);
            photoView = v.findViewById(R.id.photoView);
            medalContainer = v.findViewById(R.id.medal_container_layout);
        }
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
