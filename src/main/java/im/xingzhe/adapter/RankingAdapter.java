/*
 * Shows a paged leaderboard of RankUser entries, each row with a rank badge, name, distance,
 * score, gender, age and a level avatar. When a row near the end is bound, getView asks
 * onLoadEndListener for more data. It uses the loadingMore and loadMoreEnabled flags inherited
 * from LoadMoreAdapter to avoid repeat requests. setCurrentRankType only selects the distance
 * icon. Rows are bound from the shared userList, which the adapter reads but never changes.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import im.xingzhe.R;
import im.xingzhe.model.json.RankUser;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.Log;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class RankingAdapter extends LoadMoreAdapter {

    private List<RankUser> userList;
    /**
     * The avatar uses the same placeholder drawable for an empty uri, a failure and while loading,
     * caches in memory and on disk, and rounds corners by 32dp converted to pixels.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Defaults to 0, so rows use the monthly icon until setCurrentRankType is called.
     */
    private int currentRankType;
    public RankingAdapter(List<RankUser> userList){
        super();
        this.userList = userList;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.v1_profile_photo_2x)
                .showImageOnFail(R.drawable.v1_profile_photo_2x)
                .showImageOnLoading(R.drawable.v1_profile_photo_2x)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(32)))
                .build();
    }

    public void setCurrentRankType(int currentRankType) {
        this.currentRankType = currentRankType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d("position = " + position + " size = " + userList.size() + " , " + loadingMore + ", " + loadMoreEnabled);
        // Fires when the bound position is within the last two items: with 20 users, positions 18
        // and 19 trigger it. loadingMore is set before the callback so later binds do not repeat
        // the request while it stays true.
        if(loadMoreEnabled && !loadingMore && position >= userList.size() - 2 && onLoadEndListener != null){
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }
        ViewHolder holder;
        if(convertView == null){
            // Inflating against parent with attachToRoot false lets the row's layout params come
            // from the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Skips all binding when the list is empty and returns the row as it is.
        if(userList.size() > 0){
            RankUser user = userList.get(position);
            holder.nameView.setText(user.getName());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rankingView.getLayoutParams();
            // The rank badge grows with the position: 25dp up to position 98, 30dp for 99 to 998,
            // and 35dp from 999 on.
            if (position <= 98) {
                params.width = DensityUtil.dp2px(25);
                params.height = DensityUtil.dp2px(25);
                holder.rankingView.setLayoutParams(params);
            } else if (position < 999 && position >= 99) {
                params.width = DensityUtil.dp2px(30);
                params.height = DensityUtil.dp2px(30);
                holder.rankingView.setLayoutParams(params);
            } else {
                params.width = DensityUtil.dp2px(35);
                params.height = DensityUtil.dp2px(35);
                holder.rankingView.setLayoutParams(params);
            }
            // Positions 0 to 2 get distinct badge drawables and every later position the circle.
            // The badge follows list position, not user.getRank().
            switch (position){
                case 0:
                    holder.rankingView.setBackgroundResource(R.drawable.rank_first);
                    break;
                case 1:
                    holder.rankingView.setBackgroundResource(R.drawable.rank_second);
                    break;
                case 2:
                    holder.rankingView.setBackgroundResource(R.drawable.rank_third);
                    break;
                default:
                    holder.rankingView.setBackgroundResource(R.drawable.rank_circle);
                    break;
            }
            // The top three badges show no text, and the empty string also clears a number left on
            // a recycled row. From position 3 on, the user's rank is shown, so getRank() 57 gives
            // "57".
            if (position > 2) {
                holder.rankingView.setText("" + user.getRank());
            } else {
                holder.rankingView.setText("");
            }
            // Negative miles show 0km. Otherwise the value is divided by 1000 before formatting,
            // so 12345 becomes 12.345 for getKMDistance; the double cast keeps the division
            // fractional.
            if (user.getMiles() < 0) {
                holder.distanceView.setText("0km");
            } else {
                holder.distanceView.setText(CommonUtil.getKMDistance((double) user.getMiles() / 1000) + "km");
            }

            // rank type 0 is the monthly distance ranking
            if (currentRankType == 0) {
                holder.distanceIcon.setImageResource(R.drawable.distance_month);
            } else {
                holder.distanceIcon.setImageResource(R.drawable.distance_green);
            }

            holder.scoreView.setText(user.getScore() + "");

            CommonUtil.setGenderUi(user.getGender(), holder.genderContainer, holder.genderView);
            // An age of 0 or below clears the text instead of showing it.
            if (user.getAge() > 0) {
                holder.ageView.setText(user.getAge() + "");
            } else {
                holder.ageView.setText("");
            }
            // The avatar size is 36dp converted to pixels.
            holder.photoView.setLevelAvatar(user.getPhoto(), DensityUtil.dp2px(36));

            holder.photoView.setUserLevelText(user.getLevel());
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Unlike getItemId, returns the RankUser at the position.
     */
    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    /**
     * Fields are filled by ButterKnife.inject in the constructor through
     * RankingAdapter$ViewHolder$$ViewInjector. They are package-private so that injector, in the
     * same package, can assign them.
     */
    public class ViewHolder{
        public View view;
        @InjectView(R.id.nameView)
        TextView nameView;
        @InjectView(R.id.rankingView)
        TextView rankingView;
        @InjectView(R.id.distanceView)
        TextView distanceView;
        @InjectView(R.id.distanceIcon)
        ImageView distanceIcon;
        @InjectView(R.id.scoreView)
        TextView scoreView;
        @InjectView(R.id.photoView)
        UserAvatarView photoView;
        @InjectView(R.id.genderContainer)
        View genderContainer;
        @InjectView(R.id.ageView)
        TextView ageView;
        @InjectView(R.id.genderView)
        ImageView genderView;

        public ViewHolder(View v){
            this.view = v;
            ButterKnife.inject(this, view);
        }
    }
}
