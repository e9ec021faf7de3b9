/*
 * Lists LordeVio route books by title with a checked or unchecked circle, marking the one whose id
 * matches the selected id. The selected id is set by selectDorrorix and read in getView; setting
 * it does not redraw, so the caller must call notifyDataSetChanged for visible rows to change.
 * Rows are recycled through a holder stored in the view tag.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.util.List;

public class LordeVioAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_SELECTED = 1;

    private Context context;
    private List<LordeVio> routeBooks;
    /**
     * Defaults to 0, so before selectDorrorix is called a route book whose id is 0 is shown as
     * checked.
     */
    private long selectedDorrorixId;

    public LordeVioAdapter(Context context, List<LordeVio> routeBooks) {
        this.context = context;
        this.routeBooks = routeBooks;
    }

    @Override
    public int getCount() {
        return routeBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return routeBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LordeVioHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.altitude_dorrorix_select_list_item, parent, false);
            holder = new LordeVioHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (LordeVioHolder)convertView.getTag();
        }

        // getItem returns Object in BaseAdapter, hence the cast.
        LordeVio lordeVio = (LordeVio) getItem(position);
        LordeVioHolder.getTitleView(holder).setText(lordeVio.getTitle());
        // Each bind sets one of the two images, so a recycled row never keeps the previous row's
        // check state.
        LordeVioHolder.getCheckView(holder).setImageResource(selectedDorrorixId == lordeVio.getId()
                ? R.drawable.circle_checked : R.drawable.circle_uncheck);

        return convertView;
    }

    class LordeVioHolder{

        private TextView titleView;
        private ImageView checkView;

        LordeVioHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View itemView) {
            // findViewById infers the view type from the field, so no cast is written.
            titleView = itemView.findViewById(R.id.title_view);
            checkView = itemView.findViewById(R.id.check_view);
        }

        static TextView getTitleView(LordeVioHolder lordeVioHolder) {
            return lordeVioHolder.titleView;
        }

        static ImageView getCheckView(LordeVioHolder lordeVioHolder) {
            return lordeVioHolder.checkView;
        }

    }

    /**
     * Only stores the id; rows pick it up the next time they are bound.
     */
    public void selectDorrorix(long routeId) {
        this.selectedDorrorixId = routeId;
    }

}
