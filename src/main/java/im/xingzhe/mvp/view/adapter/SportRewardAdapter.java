/*
 * Binds reward entries to rows that hold an icon, a title and one action button. onBindViewHolder
 * picks one of three button states from the reward. A received reward with no link shows a
 * disabled grey label. A received reward with a link opens that link in a web browser. A reward
 * not yet received forwards the row position to the OnItemClickReceiveListener. The listener is
 * set separately after construction and is read at click time, so it can be attached or replaced
 * at any point.
 */
package im.xingzhe.mvp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import im.xingzhe.R;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.model.json.SportFinishBean;

import java.util.List;

public class SportRewardAdapter extends RecyclerView.Adapter<SportRewardAdapter.ViewHolder> {

    List<SportFinishBean.RewardBean> rewards;
    private OnItemClickReceiveListener listener;
    Context context;

    public SportRewardAdapter(List<SportFinishBean.RewardBean> reward , Context context) {
        this.rewards = reward;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public void setOnItemClickReceiveListener(OnItemClickReceiveListener onItemClickReceiveListener) {
        this.listener = onItemClickReceiveListener;
    }

    /**
     * Callback for the receive action; it gets the adapter position captured when the row was
     * bound.
     */
    public interface OnItemClickReceiveListener{
        void onClickReceive(int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sport_finish_reward, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final SportFinishBean.RewardBean reward = rewards.get(position);

        holder.title.setText(reward.getReward_value_detail().getTitle());
        // The same holder is reused for other rewards, so every branch sets the background, text
        // color, label and enabled state again rather than relying on earlier values.
        if (reward.isReceived()) {
            if (reward.getReward_value_detail().getLink().isEmpty()) {
                holder.receiveButton.setBackgroundResource(R.drawable.shape_radius_ccc_1px);
                holder.receiveButton.setTextColor(context.getResources().getColor(R.color.grey_cccccc));
                holder.receiveButton.setText(R.string.received_reward);
                // No click listener is replaced here; a listener left from an earlier binding of
                // this holder cannot fire, because a disabled button gets no clicks.
                holder.receiveButton.setEnabled(false);
            } else {
                holder.receiveButton.setBackgroundResource(R.drawable.ring_10dip_no_side_red);
                holder.receiveButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.receiveButton.setText(R.string.click_use);
                holder.receiveButton.setEnabled(true);
                holder.receiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.gotoWebBrowser(context, reward.getReward_value_detail().getLink(), null);
                    }
                });
            }

        } else {
            holder.receiveButton.setBackgroundResource(R.drawable.shape_sport_reward_receive);
            holder.receiveButton.setTextColor(context.getResources().getColor(R.color.color_5c3a00));
            holder.receiveButton.setText(R.string.receive_reward);
            holder.receiveButton.setEnabled(true);
            holder.receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap is ignored.
                    if (listener != null) {
                        listener.onClickReceive(position);
                    }
                }
            });
        }


        // Glide binds the request to the context and loads the picture into the icon view,
        // replacing the image from the holder's previous binding.
        Glide.with(context)
                .load(reward.getReward_value_detail().getPic())
                .into(holder.icon);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private Button receiveButton;

        public ViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View itemView) {
            this.icon = (ImageView) itemView.findViewById(R.id.iv_reward);
            this.title = (TextView) itemView.findViewById(R.id.tv_reward_title);
            this.receiveButton= (Button) itemView.findViewById(R.id.btn_receive);
        }
    }
}
