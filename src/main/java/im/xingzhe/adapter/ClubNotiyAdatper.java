/*
 * Lists club notification entries from a list the caller supplies and the adapter then changes in
 * place. Each row shows the user looked up by id through ServerUser. Taps for member info, accept
 * and reject are forwarded to a ClubNotifyListener. The listener is passed to each holder when it
 * is created, so setOnItemClickListener must be called before the rows are first laid out.
 * updateData either replaces the whole list or appends to it.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.club.ClubNotify;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class ClubNotiyAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ClubNotify> notifications;
    private ClubNotifyListener listener;


    /**
     * The list is kept by reference rather than copied, and updateData clears it and adds to it,
     * so the caller's list must be mutable.
     */
    public ClubNotiyAdatper(Context context,@NonNull List<ClubNotify> notifyList) {
        super();
        this.context = context;
        this.notifications = notifyList;
    }

    @Override
    public ClubNotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.apply_member_item, parent, false);
        // The holder captures whatever listener is set at this moment. A later
        // setOnItemClickListener call does not reach holders that already exist.
        return new ClubNotifyViewHolder(itemView,listener);
    }

    private ClubNotify getNotify(int position) {
        if (notifications == null) {
            return null;
        }
        return notifications.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClubNotify notify = getNotify(position);
        ClubNotifyViewHolder notifyHolder = (ClubNotifyViewHolder) holder;
        if (notify == null) {
            return;
        }
        notifyHolder.bind(notify);
    }

    @Override
    public int getItemCount() {
        return notifications == null ? 0 : notifications.size();
    }

    public void setOnItemClickListener(ClubNotifyListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty data list is ignored even when flag is true, so this method cannot empty the
     * list. flag true replaces everything with a full refresh. flag false appends: for example, 10
     * existing rows plus 5 new ones notify an inserted range starting at 10 with a count of 5.
     */
    public void updateData(@Nullable List<ClubNotify> data, boolean flag){
        if(null == data || data.isEmpty()){
            return;
        }

        if(flag){
            notifications.clear();
            notifications.addAll(data);
            notifyDataSetChanged();
            return;
        }

        int posStart = notifications.size();

        notifications.addAll(data);
        notifyItemRangeInserted(posStart,data.size());

    }

    public static class ClubNotifyViewHolder extends RecyclerView.ViewHolder {

        private UserAvatarView avatarView;
        private TextView nameView;
        private ImageView genderView;
        private TextView ageView;
        private LinearLayout genderContainer;
        private TextView distanceView;
        private LinearLayout dataContainer;
        private Button acceptButton;
        private Button rejectButton;

        private ClubNotifyListener listener;
        /**
         * The current item. The click listeners created in bind read this field, so they act on
         * the most recently bound notification.
         */
        private ClubNotify notify;

        ClubNotifyViewHolder(final View itemView, ClubNotifyListener listener) {
            super(itemView);
            bindView(itemView);
            this.listener = listener;
        }

        private void bindView(View itemView) {
            this.avatarView = (UserAvatarView) itemView.findViewById(R.id.userAvatar);
            this.nameView = (TextView) itemView.findViewById(R.id.nameView);
            this.genderView = (ImageView) itemView.findViewById(R.id.genderView);
            this.ageView = (TextView) itemView.findViewById(R.id.ageView);
            this.genderContainer = (LinearLayout) itemView.findViewById(R.id.genderContainer);
            this.distanceView = (TextView) itemView.findViewById(R.id.distanceView);
            this.dataContainer = (LinearLayout) itemView.findViewById(R.id.dataContainer);
            this.acceptButton = (Button) itemView.findViewById(R.id.acceptBtn);
            this.rejectButton = (Button) itemView.findViewById(R.id.rejectBtn);
        }

        public void bind(ClubNotify clubNotify) {
            this.notify = clubNotify;
            // The name, distance, avatar, gender and age come from the ServerUser found by the
            // notification's user id, not from the notification itself.
            ServerUser serverUser = ServerUser.getByUserId(clubNotify.getServerUerId());
            nameView.setText(serverUser.getName());
            // The distance is divided by 1000.0 before formatting, so a value of 2500 reaches
            // getKMDistance as 2.5 and gets " km" appended.
            String showDistance = CommonUtils.getKMDistance(serverUser.getValidDistance() / 1000.0);
            distanceView.setText(showDistance + " km");
            avatarView.setAvatarMode(2);
            avatarView.setAvatarForUrl(serverUser.getPhotoUrl());
            CommonUtils.setGenderUi(serverUser.getGender(), genderContainer, genderView);
            // An age of 0 or less shows as blank text.
            if (serverUser.getAge() > 0) {
                ageView.setText(serverUser.getAge() + "");
            } else {
                ageView.setText("");
            }

            // A new listener is set on every bind, replacing the one from the previous item this
            // holder showed.
            dataContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMemberInfo(notify);
                }
            });

            // 0: pending, 1: accepted, 3: rejected
            switch (notify.getStatus()) {
                case 0:
                    acceptButton.setEnabled(true);
                    acceptButton.setText(R.string.club_notify_accept);
                    acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAccept(notify);
                        }
                    });
                    // Only pending entries can be rejected. A long press on the data area passes
                    // the pressed view as the anchor to onReject.
                    dataContainer.setLongClickable(true);
                    dataContainer.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            listener.onReject(notify,v);
                            return true;
                        }
                    });
                    break;
                case 1:
                    // Accepted and rejected entries disable the button and turn off long press, so
                    // neither action can be repeated.
                    acceptButton.setEnabled(false);
                    acceptButton.setTextColor(Color.WHITE);
                    acceptButton.setText(R.string.club_notify_accepted);
                    dataContainer.setLongClickable(false);
                    break;
                case 3:
                    acceptButton.setEnabled(false);
                    acceptButton.setTextColor(Color.WHITE);
                    acceptButton.setText(R.string.club_notify_rejected);
                    dataContainer.setLongClickable(false);
                    break;
            }
        }
    }

    public interface ClubNotifyListener {
        void onMemberInfo(ClubNotify notify);

        void onAccept(ClubNotify notify);

        void onReject(ClubNotify notify, View anchor);
    }

}
