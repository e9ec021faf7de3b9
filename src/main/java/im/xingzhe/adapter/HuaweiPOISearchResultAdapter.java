package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.site.api.model.Site;

import im.xingzhe.R;

/**
 * The result list of the Huawei map's POI search (mvp HuaweiMapPOISearchFragment): one row a site,
 * its name and its address, in the rows of PoiSearchAdapter. Starts with an empty list; results
 * arrive through update.
 */
public class HuaweiPOISearchResultAdapter extends BaseListAdapter<Site> {

    public HuaweiPOISearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi_search_result, parent, false);
        }
        Site site = getItem(position);
        ((TextView) convertView.findViewById(R.id.poi_title)).setText(site.getName());
        ((TextView) convertView.findViewById(R.id.poi_city)).setText(site.getFormatAddress());
        return convertView;
    }
}
