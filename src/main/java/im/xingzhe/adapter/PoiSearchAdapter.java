/*
 * Shows search results of type PoiItemV2, one row per item with its title and snippet. The adapter
 * starts with an empty list and is filled through the base class's insert or update calls, each of
 * which redraws the list; rows are recycled through a holder kept as the view's tag.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItemV2;

import im.xingzhe.R;

public class PoiSearchAdapter extends BaseListAdapter<PoiItemV2> {

    public PoiSearchAdapter(Context context) {
        // No list is given, so the base class creates an empty ArrayList.
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi_search_result, parent, false);
            holder = new PoiHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PoiHolder) convertView.getTag();
        }

        PoiItemV2 poi = getItem(position);
        PoiHolder.getTitleView(holder).setText(poi.getTitle());
        PoiHolder.getSnippetView(holder).setText(poi.getSnippet());

        return convertView;
    }

    class PoiHolder{

        private TextView titleView;
        private TextView snippetView;

        public PoiHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.poi_title);
            // The snippet is shown in the row's second text view.
            snippetView = (TextView) itemView.findViewById(R.id.poi_city);
        }

        static TextView getTitleView(PoiHolder poiHolder) {
            return poiHolder.titleView;
        }

        static TextView getSnippetView(PoiHolder poiHolder) {
            return poiHolder.snippetView;
        }

    }

}
