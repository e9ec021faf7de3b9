/*
 * Shows a list of LordeVio entries, each with its title and a round check icon. The icon is
 * checked only for the entry whose id matches the selected id. Rows reuse their views through a
 * ViewHolder stored in the view's tag.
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

/**
 * 选择查看页的数据显示信息
 */
public class AltitudeDorrorixSelectListAdapter extends BaseAdapter {
    /**
     * Used as given and must be non-null, since getCount and getItem read it directly.
     */
    private List<LordeVio> routeBooks;
    private long selectDorrorixId;
    private Context context;
    private static final int TYPE_TAB = 0;
    private static final int TYPE_ITEM = 1;

    public AltitudeDorrorixSelectListAdapter(Context context, List<LordeVio> routeBooks){
        this.context = context;
        this.routeBooks = routeBooks;
    }

    /**
     * Only stores the id; the icons change once the list is redrawn, for example after
     * notifyDataSetChanged.
     */
    public void selectDorrorix(long dorrorixId){
        this.selectDorrorixId = dorrorixId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AltitudeDorrorixSelectListAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.altitude_dorrorix_select_list_item, parent, false);
            holder = new AltitudeDorrorixSelectListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AltitudeDorrorixSelectListAdapter.ViewHolder) convertView.getTag();
        }
        LordeVio lordeVio = (LordeVio) getItem(position);


        holder.titleView.setText(lordeVio.getTitle());
        // Compares the stored selection with each entry's id on every bind, so exactly the
        // matching rows show circle_checked.
        holder.checkView.setImageResource(selectDorrorixId == lordeVio.getId() ? R.drawable.circle_checked : R.drawable.circle_uncheck);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return routeBooks.get(position);
    }

    @Override
    public int getCount() {
        return routeBooks.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not entry ids, so they change when the list order changes.
        return position;
    }

    class ViewHolder{
        private TextView titleView;
        private ImageView checkView;

        private void bindView(View bindSource) {
            titleView = bindSource.findViewById(R.id.title_view);
            checkView = bindSource.findViewById(R.id.check_view);
        }

        ViewHolder(View view) {
            bindView(view);
        }
    }
}
