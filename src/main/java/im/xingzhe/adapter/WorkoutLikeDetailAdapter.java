/*
 * Builds the list rows that show each user who liked a workout, with their name, main team, city,
 * avatar, level and medals. getView reads the inherited dataSet and mContext. The nested
 * ViewHolder is created once for each inflated row and stored as the row's tag, so a recycled row
 * reuses its child views instead of looking them up again.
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
import im.xingzhe.util.MedalUtil;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class WorkoutLikeDetailAdapter extends BaseListAdapter<WorkoutLike> {

    public WorkoutLikeDetailAdapter(Context context, List<WorkoutLike> userLikeList) {
        super(context, userLikeList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null or empty data set makes getView return no view at all, whatever the position.
        if (dataSet == null || dataSet.size() <= 0) {
            return null;
        }

        ViewHolder holder;

        // A row is inflated only when there is no view to recycle. Its holder is kept in the tag,
        // which the else branch reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.workout_like_detail_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WorkoutLike workoutLike = dataSet.get(position);
        holder.nameView.setText(workoutLike.getUserName());
        // The team label is hidden when the team is null or empty. Its text is still set, so a
        // recycled row never keeps a previous user's team.
        holder.teamView.setVisibility(TextUtils.isEmpty(workoutLike.getMainTeam())? View.GONE : View.VISIBLE);
        holder.teamView.setText(workoutLike.getMainTeam());
        holder.cityName.setText(workoutLike.getCityName());
        holder.photoView.setAvatarMode(3);
        holder.photoView.setAvatarForUrl(workoutLike.getPicUrl());
        holder.photoView.setUserLevelText(workoutLike.getLevel());
        // Medals go into the row's medal container, built from the small medal, plate number and
        // avatar medals of this like.
        MedalUtil.showAvatarMedal(workoutLike.getMedalSmall(), holder.medalContainerLayout, workoutLike.getPlateNum(), mContext, workoutLike.getUserAvatarMedals());

        return convertView;
    }

    public class ViewHolder {
        public View view;
        private TextView nameView;
        private TextView teamView;
        private TextView cityName;
        private UserAvatarView photoView;
        private LinearLayout medalContainerLayout;

        /**
         * Looks up every child view by id once. The constructor calls this so the getView calls
         * that follow only assign data.
         */
        private void bindView(View view) {
            nameView = (TextView) view.findViewById(R.id.nameView);
            teamView = (TextView) view.findViewById(R.id.workout_like_main_team);
            cityName = (TextView) view.findViewById(R.id.workout_like_city);
            photoView = (UserAvatarView) view.findViewById(R.id.photoView);
            medalContainerLayout = (LinearLayout) view.findViewById(R.id.medal_container_layout);
        }

        public ViewHolder(View view) {
            this.view = view;
            bindView(view);
        }
    }
}
