/*
 * Shows a list of places, each with a title, a snippet line and a round check mark. Only one
 * position is checked at a time. That position starts at 0 and returns to 0 whenever the data is
 * updated through update, so the first place is checked by default.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import im.xingzhe.R;

import java.util.List;

public class PoiAdapter extends BaseListAdapter<PoiItem> {

    /**
     * Index of the row drawn with the checked circle. The default of 0 marks the first item.
     */
    private int checkedPosition=0;

    public PoiAdapter(Context context) {
        super(context);
    }

    public PoiAdapter(Context context, List<PoiItem> dataSet) {
        super(context, dataSet);
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * The position is used as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PoiAdapter.PoiViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_item, parent, false);
            holder = new PoiViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PoiAdapter.PoiViewHolder) convertView.getTag();
        }
        PoiItem item = getItem(position);
        holder.getName().setText(item.getTitle());
        holder.getAddress().setText(item.getSnippet());
        // Exactly one row matches checkedPosition. Every other row gets the unchecked image, which
        // clears the mark on a recycled row.
        if (checkedPosition == position) {
            holder.getCheckView().setImageResource(R.drawable.circle_checked);
        } else {
            holder.getCheckView().setImageResource(R.drawable.circle_uncheck);
        }
        return convertView;

    }

    /**
     * Only stores the value; the list shows the change after it is redrawn, for example with
     * notifyDataSetChanged.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    @Override
    public void update(List<PoiItem> data, boolean clear) {
        super.update(data, clear);
        // Runs after the base update, so any new or merged data always starts with the first item
        // checked, even when the data is appended rather than cleared.
        this.checkedPosition=0;
    }

    static class PoiViewHolder {
        private TextView nameView;
        private TextView addressView;
        private ImageView checkView;

        PoiViewHolder(View view) {
            bindViews(view);
        }

        public TextView getName() {
            return nameView;
        }

        public TextView getAddress() {
            return addressView;
        }

        public ImageView getCheckView() {
            return checkView;
        }

        private void bindViews(View view) {
            nameView = (TextView)view.findViewById(R.id.nameView);
            addressView = (TextView)view.findViewById(R.id.addressView);
            checkView = (ImageView) view.findViewById(R.id.checkView);
        }
    }
}
