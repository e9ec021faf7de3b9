/*
 * Shows a list of history entries, each as a name label next to a value label. It uses a standard
 * ListView row pattern: a row is inflated once and later recycled, with its views found once and
 * kept in a holder stored as the row's tag.
 */
package im.xingzhe.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.HistoryData;

import java.util.List;

public class HistoryDetailAdapter extends BaseAdapter {

    private List<HistoryData> datas;

    /**
     * The list is kept by reference, so changes to it show up only after the owner tells the
     * adapter the data changed.
     */
    public HistoryDetailAdapter(List<HistoryData> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list would throw here, so the constructor needs a non-null list.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        HistoryItemViewHolder holder;
        // Only a new row is inflated and bound to a holder; a recycled row takes its holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_detail_item, parent, false);
            holder = new HistoryItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryItemViewHolder) convertView.getTag();
        }
        HistoryData item = datas.get(i);
        holder.getName().setText(item.getName());
        // An empty value is written as an empty string on purpose, so a recycled row does not keep
        // the value it showed before.
        if (!TextUtils.isEmpty(item.getValue())) {
            holder.getValue().setText(item.getValue());
        } else {
            holder.getValue().setText("");
        }
        return convertView;
    }


    public class HistoryItemViewHolder {
        private TextView nameView;
        private TextView valueView;
        /**
         * Public so callers can reach the row the holder was built for.
         */
        public View itemView;

        public HistoryItemViewHolder(View view) {
            this.itemView = view;
            bindViews(view);
        }

        public TextView getName() {
            return nameView;
        }

        public TextView getValue() {
            return valueView;
        }

        private void bindViews(View view) {
            nameView = view.findViewById(R.id.nameView);
            valueView = view.findViewById(R.id.valueView);
        }
    }

}
