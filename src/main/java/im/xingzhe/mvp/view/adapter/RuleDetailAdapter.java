/*
 * Feeds a grid or list of rule entries, each shown as a circular image with a description. The
 * adapter keeps the list it was given and reads it by position. getView recycles rows through a
 * ViewHolder stored in the row's tag. The single selectMode flag is fixed at construction and
 * decides, for every row, whether the on or the off picture is loaded. updateData refills that
 * same list and asks the view to redraw.
 */
package im.xingzhe.mvp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.json.level.RuleDetail;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.image.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RuleDetailAdapter extends BaseAdapter {


    private Context context;
    private boolean selectMode;
    private List<RuleDetail> ruleDetails;

    public RuleDetailAdapter(Context context, boolean isSelect, List<RuleDetail> ruleDetailList) {
        this.ruleDetails = new ArrayList<>();
        this.context = context;
        this.selectMode = isSelect;
        // The caller's list object is kept here, so later changes to it, and updateData's clear
        // and refill, are shared with the caller.
        this.ruleDetails = ruleDetailList;
    }

    @Override
    public int getCount() {
        return ruleDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return ruleDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.v("zdf", "[RuleDetailAdapter] getView, position = " + position + ", convertView = " + convertView);
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in the tag; otherwise the cached holder is read back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_rule_detail_gridview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RuleDetail item = (RuleDetail) getItem(position);
        holder.text.setText(item.getRuleDesc());
        String imagePath = selectMode ? item.getRulePicOn() : item.getRulePicOff();
        GlideImageLoader.Companion.loadCircleImage(holder.icon.getContext(), GlideImageLoader.Companion.appendImagePath(imagePath, 11) , holder.icon, R.drawable.xingzhe_default_icon_discovery, R.drawable.xingzhe_default_icon_discovery);
        return convertView;
    }

    public void updateData(List<RuleDetail> list) {
        AppLog.v("zdf", "[RuleDetailAdapter] updateData, list = " + list);
        ruleDetails.clear();
        ruleDetails.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView icon;
        private TextView text;

        ViewHolder(View view) {
            bindView(view);
        }

        private void bindView(View view) {
            this.icon = (ImageView) view.findViewById(R.id.itemIcon);
            this.text = (TextView) view.findViewById(R.id.itemText);
        }
    }
}
