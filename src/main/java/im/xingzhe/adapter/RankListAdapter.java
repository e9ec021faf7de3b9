/*
 * Fills a grid with one cell per RankTypeBean, showing the ranking's title, an icon for its kind
 * of area and the user's rank in it. setGvItem swaps the backing list, and getView draws cells
 * from it, reusing each cell's ViewHolder through the view tag.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.json.RankTypeBean;
import im.xingzhe.view.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜GridView适配器
 */

public class RankListAdapter extends BaseAdapter {

    private List<RankTypeBean> gvItem = new ArrayList<>();
    private Context mContext;
    private int type;

    /**
     * Keeps the given list itself and does not redraw, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setGvItem(List<RankTypeBean> gvItem) {
        this.gvItem.clear();
        this.gvItem = gvItem;
    }

    public RankListAdapter(Context context, int type) {
        this.mContext = context;
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public int getCount() {
        return gvItem.size();
    }

    @Override
    public Object getItem(int position) {
        return gvItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // The cell is inflated with a null root, so layout_ attributes on the layout's root
            // element are not applied against the grid.
            convertView = View.inflate(mContext,R.layout.ranking_gridview_adapter,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        RankTypeBean rankTypeBean = gvItem.get(position);
        // A rank of -1 hides the number entirely instead of showing it.
        if (rankTypeBean.getRank() == -1){
            holder.rankValue.setVisibility(View.GONE);
        }else {
            holder.rankValue.setVisibility(View.VISIBLE);
            holder.rankValue.setText(String.valueOf(rankTypeBean.getRank()));
        }
        Resources resources = mContext.getResources();
        // areaType 3 selects the area icon. Every other value, including unknown ones, falls back
        // to the country icon.
        holder.rankIcon.setImageDrawable(rankTypeBean.getAreaType()==3?resources.getDrawable(R.drawable.area_rank_icon):resources.getDrawable(R.drawable.country_rank_icon));
        holder.rankAddress.setText(rankTypeBean.getTitle());

        return convertView;
    }




    class  ViewHolder{

        private ImageView rankIcon;
        private TextView rankAddress;
        private FontTextView rankValue;

        ViewHolder(View v) {
            bindView(v);
        }

        private void bindView(View v) {
            rankIcon = (ImageView) v.findViewById(R.id.rankIcon);
            rankAddress = (TextView) v.findViewById(R.id.rankAddress);
            rankValue = (FontTextView) v.findViewById(R.id.rankValue);
        }
    }
}
