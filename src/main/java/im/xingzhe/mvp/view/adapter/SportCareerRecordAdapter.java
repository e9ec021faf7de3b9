/*
 * Shows career record entries as rows made of an icon loaded through Glide, a title and a value,
 * using the list and context given to the constructor. The list is held by reference and the
 * adapter has no refresh method of its own, so changes to it show only after the caller notifies.
 */
package im.xingzhe.mvp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import im.xingzhe.R;
import im.xingzhe.model.json.SportFinishBean;

import java.util.List;

public class SportCareerRecordAdapter extends RecyclerView.Adapter<SportCareerRecordAdapter.ViewHolder> {
    List<SportFinishBean.CareerRecordsBean> records;
    Context context;

    public SportCareerRecordAdapter(List<SportFinishBean.CareerRecordsBean> careerRecordBeans, Context context) {
        this.records = careerRecordBeans;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SportFinishBean.CareerRecordsBean bean = records.get(position);

        // The career placeholder icon shows while the icon URL loads.
        Glide.with(context).load(bean.getIcon())
                .apply(new RequestOptions().placeholder(R.drawable.ic_sport_finish_career))
                .into(holder.getIconView());
        holder.getTitleView().setText(bean.getTitle());
        holder.getValueView().setText(bean.getValue());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        View inflate = LayoutInflater.from(context).inflate(R.layout.include_sport_finish_segment, parent, false);
        return new ViewHolder(inflate);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView valueView;

        private ImageView getIconView() {
            return iconView;
        }

        private TextView getTitleView() {
            return titleView;
        }

        private TextView getValueView() {
            return valueView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        /**
         * The three views are looked up once per holder; tv_name holds the title.
         */
        private void bindView(View itemView) {
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_name);
            valueView = itemView.findViewById(R.id.tv_value);
        }
    }
}
