/*
 * Binds each FitItem of the activity's list to a row showing its name, size and import state. Row
 * views are recycled through a ViewHolder stored in the view's tag. The import icon and directory
 * taps are reported by position through OnFitActionListener. The state switch shows the import
 * icon only for STATE_NONE and STATE_ERROR, the same states the activity accepts for queuing.
 */
package im.xingzhe.fileimport;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;

import java.io.File;
import java.util.List;

public class FitListAdapter extends BaseAdapter {
    /**
     * The activity's own items list, not a copy, so the activity's state changes appear after it
     * calls notifyDataSetChanged.
     */
    private List<FitListActivity.FitItem> dataList;
    private Context context;
    private OnFitActionListener listener;

    public class ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private TextView sizeView;
        private TextView stateView;

        public View itemView;

        public ViewHolder(View view) {
            this.itemView = view;
            this.initViews(view);
        }

        private void initViews(View target) {
            this.nameView = (TextView)target.findViewById(R.id.nameView);
            this.sizeView = (TextView)target.findViewById(R.id.sizeView);
            this.imageView = (ImageView)target.findViewById(R.id.imageView);
            this.stateView = (TextView)target.findViewById(R.id.stateView);
        }
    }

    public FitListAdapter(Context context, List<FitListActivity.FitItem> data) {
        this.context = context;
        this.dataList = data;
    }

    /**
     * Sums file lengths recursively through subdirectories. If listing or reading throws, the
     * stack trace is printed and the sum up to that point is returned.
     */
    private long computeSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory())
                    size = size + computeSize(fileList[i]);
                else
                    size = size + fileList[i].length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items carry no stable key.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fit_list_item,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder)convertView.getTag();
        }

        FitListActivity.FitItem item = this.dataList.get(position);
        final File file = item.file;
        viewHolder.nameView.setText(file.getName());
        // A directory's size is computed by walking its whole tree on each bind, while a file uses
        // its own length; Formatter turns the byte count into readable units.
        viewHolder.sizeView.setText(Formatter.formatFileSize(this.context, file.isDirectory() ? this.computeSize(file) : file.length()));

        // Listeners are replaced on each bind so that the captured position matches the row
        // currently shown.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImportIconClick(position);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only directory rows react to a tap on the whole row; files are imported through
                // the icon alone.
                if (listener != null && file.isDirectory()) {
                    listener.onDirectoryClick(position);
                }
            }
        });

        // Waiting, decoding and imported rows hide the icon so they can't be queued again, while
        // failed rows keep it for a retry; text colors are opaque ARGB values.
        switch (item.state) {
            case FitListActivity.FitItem.STATE_WAIT:
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.stateView.setVisibility(View.VISIBLE);
                viewHolder.stateView.setText("等待中...");
                viewHolder.stateView.setTextColor(0xFF000000);
                break;
            case FitListActivity.FitItem.STATE_START:
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.stateView.setVisibility(View.VISIBLE);
                viewHolder.stateView.setText("正在解析...");
                viewHolder.stateView.setTextColor(0xFF000000);
                break;
            case FitListActivity.FitItem.STATE_STOP:
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.stateView.setVisibility(View.VISIBLE);
                viewHolder.stateView.setText("已导入");
                viewHolder.stateView.setTextColor(0xFF9B9B9B);
                break;
            case FitListActivity.FitItem.STATE_ERROR:
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.stateView.setVisibility(View.VISIBLE);
                viewHolder.stateView.setText("解析失败");
                viewHolder.stateView.setTextColor(0xFFF15A24);
                break;
            case FitListActivity.FitItem.STATE_NO_NEED_ACTION:
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.stateView.setVisibility(View.GONE);
                viewHolder.stateView.setText("");
                break;
            case FitListActivity.FitItem.STATE_NONE:
            default:
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.stateView.setVisibility(View.GONE);
                viewHolder.stateView.setText("");
                break;

        }

        return convertView;
    }

    public void setOnCouponClickListener(OnFitActionListener listener) {
        this.listener = listener;
    }
    /**
     * Implemented by the activity: a directory tap opens a nested listing, and an icon tap queues
     * that row for import.
     */
    public interface OnFitActionListener {
        void onDirectoryClick(int position);
        void onImportIconClick(int position);
    }

}
