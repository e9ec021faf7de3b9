/*
 * Lists users who liked a workout, each row showing name, main team, city, an avatar with level
 * and any medals. getView binds only when the list is non-empty and otherwise returns null; rows
 * are recycled through a holder kept in the view tag. The list passed in becomes the base class's
 * row store, so later base-class inserts and updates change it.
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
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

/**
 * Data source of workout's like person.
 */

public class WorkoutLikeAdapter extends BaseListAdapter<WorkoutLike> {

    public WorkoutLikeAdapter(Context context, List<WorkoutLike> userLikeList) {
        super(context, userLikeList);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list view asks only for positions below getCount, so with an empty list this method
        // is not reached through it.
        if (dataSet != null && dataSet.size() > 0) {
            WorkoutLikeHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.workout_like_detail_item, parent, false);
                holder = new WorkoutLikeHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (WorkoutLikeHolder) convertView.getTag();
            }

            // Reads the list directly; position must be below its size.
            final WorkoutLike userLike = dataSet.get(position);
            WorkoutLikeHolder.getNameText(holder).setText(userLike.getUserName()); //用户昵称
            // Hidden for a null or empty team name, and set on each bind so recycled rows do not
            // keep a stale visibility.
            WorkoutLikeHolder.getMainTeamText(holder).setVisibility(TextUtils.isEmpty(userLike.getMainTeam()) ? View.GONE : View.VISIBLE);
            WorkoutLikeHolder.getMainTeamText(holder).setText(userLike.getMainTeam()); //主队名称
            WorkoutLikeHolder.getCityText(holder).setText(userLike.getCityName()); //城市

            // Sets the avatar mode before the image and level are applied to it.
            WorkoutLikeHolder.getAvatarView(holder).setAvatarMode(3);
            WorkoutLikeHolder.getAvatarView(holder).setAvatarForUrl(userLike.getPicUrl()); //设置用户头像
            WorkoutLikeHolder.getAvatarView(holder).setUserLevelText(userLike.getLevel()); //用户等级

            // AvatarMedals fills the medal container from this user's small medal, plate number
            // and medal list.
            AvatarMedals.showAvatarMedal(userLike.getMedalSmall(), WorkoutLikeHolder.getMedalContainer(holder), userLike.getPlateNum(), mContext, 
                    userLike.getUserAvatarMedals());

            return convertView;
        }
        return null;
    }

    /**
     * Caches the row's text views, avatar and medal container.
     */
    public class WorkoutLikeHolder {
        public View itemView;

        private TextView nameText;
        private TextView mainTeamText; //主队名称
        private TextView cityText;
        private UserAvatarView avatarView; //头像
        private LinearLayout medalContainer; //用户勋章

        public WorkoutLikeHolder(View v) {
            itemView = v;
            bindViews(v);
        }

        private void bindViews(View v) {
            nameText = (TextView) v.findViewById(R.id.nameView);
            mainTeamText = (TextView) v.findViewById(R.id.workout_like_main_team);
            cityText = (TextView) v.findViewById(R.id.workout_like_city);
            avatarView = (UserAvatarView) v.findViewById(R.id.photoView);
            medalContainer = (LinearLayout) v.findViewById(R.id.medal_container_layout);
        }

        static UserAvatarView getAvatarView(WorkoutLikeHolder workoutLikeHolder) {
            return workoutLikeHolder.avatarView;
        }

        static LinearLayout getMedalContainer(WorkoutLikeHolder workoutLikeHolder) {
            return workoutLikeHolder.medalContainer;
        }

        static TextView getNameText(WorkoutLikeHolder workoutLikeHolder) {
            return workoutLikeHolder.nameText;
        }

        static TextView getMainTeamText(WorkoutLikeHolder workoutLikeHolder) {
            return workoutLikeHolder.mainTeamText;
        }

        static TextView getCityText(WorkoutLikeHolder workoutLikeHolder) {
            return workoutLikeHolder.cityText;
        }
    }
}
