/*
 * A single-choice list of map search results (AMap PoiItemV2) in which each row shows the title,
 * the snippet, and a checked or unchecked circle. checkedPosition alone decides which row is
 * checked. setCheckedPosition does not refresh the list, and update moves the selection back to
 * the first item.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItemV2;

import im.xingzhe.R;

import java.util.List;

public class PoiListAdapter extends BaseListAdapter<PoiItemV2> {

    /**
     * Starts at 0, so the first item shows as checked by default. The value is never checked
     * against the size of the list.
     */
    private int checkedPosition = 0;

    public PoiListAdapter(Context context) {
        super(context);
    }

    public PoiListAdapter(Context context, List<PoiItemV2> dataSet) {
        super(context, dataSet);
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PoiItemHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.poi_item, parent, false);
            h = new PoiItemHolder(convertView);
            convertView.setTag(h);
        } else {
            h = (PoiItemHolder) convertView.getTag();
        }
        PoiItemV2 poiItem = getItem(position);
        h.nameView.setText(poiItem.getTitle());
        h.addressView.setText(poiItem.getSnippet());
        // Only the row whose position equals checkedPosition gets the checked drawable; every
        // other row is explicitly reset because rows are recycled.
        if (checkedPosition == position) {
            h.checkView.setImageResource(R.drawable.circle_checked);
        } else {
            h.checkView.setImageResource(R.drawable.circle_uncheck);
        }
        return convertView;
    }

    /**
     * Only stores the index, so the caller must call notifyDataSetChanged to redraw the circles.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    @Override
    public void update(List<PoiItemV2> dataSet, boolean needclean) {
        super.update(dataSet, needclean);
        // The selection is reset after the data changes whatever needclean is, so appending more
        // results also moves it back to position 0.
        this.checkedPosition = 0;
    }

    static class PoiItemHolder {

        private TextView nameView;
        private TextView addressView;
        private ImageView checkView;

        PoiItemHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.nameView);
            addressView = (TextView) view.findViewById(R.id.addressView);
            checkView = (ImageView) view.findViewById(R.id.checkView);
        }
    }
}
