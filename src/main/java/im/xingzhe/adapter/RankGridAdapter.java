/*
 * Shows ranking entries in a grid. Each cell shows the rank number, hidden when the rank is -1, an
 * icon chosen by area type, and the entry's title. setGvItem replaces the backing list, and
 * getView builds each cell with a RankGridHolder kept in the view tag.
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

public class RankGridAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until setGvItem is called.
     */
    private List<RankTypeBean> rankTypes = new ArrayList<RankTypeBean>();
    private Context context ;
    private int type ;

    public RankGridAdapter(Context context , int type) {
        super();
        this.context = context;
        this.type = type ;
    }

    @Override
    public int getCount() {
        return rankTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return rankTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankGridHolder h = null ;
        if(convertView == null){
            // Inflating with a null root means the layout's own root layout parameters are not
            // applied.
            convertView = View.inflate(context , R.layout.ranking_gridview_adapter , null);
            h = new RankGridHolder(convertView);
            convertView.setTag(h);
        }else{
            h = (RankGridHolder) convertView.getTag();
        }

        RankTypeBean rankTypeBean = rankTypes.get(position);

        // rank
        if(rankTypeBean.getRank() == -1){ // 未上榜
            // The value view is hidden for -1 and made visible again in the other branch, because
            // a recycled cell may have been hidden before.
            h.getValueView().setVisibility(View.GONE);
        }else{
            h.getValueView().setVisibility(View.VISIBLE);
            h.getValueView().setText(String.valueOf(rankTypeBean.getRank()));
        }

        // icon
        Resources resources = context.getResources();
        // Area type 3 gets the area icon, and any other value gets the country icon.
        if(rankTypeBean.getAreaType() == 3){
            h.getRankIconView().setImageDrawable(resources.getDrawable(R.drawable.area_rank_icon));
        }else{
            h.getRankIconView().setImageDrawable(resources.getDrawable(R.drawable.country_rank_icon));
        }

        h.getAddressView().setText(rankTypeBean.getTitle());

        return convertView;
    }


    /**
     * Empties the list held until now, then makes the given list itself the backing list. It does
     * not call notifyDataSetChanged, so the caller must refresh the grid.
     */
    public void setGvItem(List<RankTypeBean> gvItem){
        rankTypes.clear();
        rankTypes = gvItem;
    }

    public void setType(int type){
        this.type = type ;
    }


    /**
     * Caches the three child views of a grid cell.
     */
    class RankGridHolder{

        private ImageView rankIconView;
        private TextView addressView;
        private FontTextView valueView;

        RankGridHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view){
            rankIconView = (ImageView) view.findViewById(R.id.rankIcon);
            addressView = (TextView) view.findViewById(R.id.rankAddress);
            valueView = (FontTextView) view.findViewById(R.id.rankValue);
        }

        public TextView getAddressView() {
            return addressView;
        }

        public ImageView getRankIconView() {
            return rankIconView;
        }

        public FontTextView getValueView() {
            return valueView;
        }
    }

}
