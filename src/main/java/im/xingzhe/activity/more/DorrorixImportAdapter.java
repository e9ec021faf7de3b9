/*
 * Adapts a list of import items, each holding a file and a numeric status, into rows for an import
 * screen. getView reuses row views through a ViewHolder stored as the view tag. It fills in the
 * file name and a readable size, then lets the status choose between an import button and a status
 * label. Button clicks are passed on by row position to an optional ImportClickListener, which can
 * be set after construction.
 */
package im.xingzhe.activity.more;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;
import im.xingzhe.activity.DorrorixImportActivity;

import java.io.File;
import java.util.List;

/**
 * Lists dorrorix files for import. Each row shows the file name and size, plus either the import
 * button or a status label chosen by item.status.
 */
public class DorrorixImportAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept as given, not copied, so getCount and getView always read its
     * current contents.
     */
    private List<DorrorixImportActivity.DorrorixImportItem> items;
    private ImportClickListener importListener;

    public DorrorixImportAdapter(Context context, List<DorrorixImportActivity.DorrorixImportItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed and do
        // not identify a file.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; the holder is stored as
            // its tag so later binds skip the view lookups.
            convertView = View.inflate(context, R.layout.adapter_dorrorix_import, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DorrorixImportActivity.DorrorixImportItem item = items.get(position);
        File dorrorixFile = item.file;

        holder.dorrorixName.setText(dorrorixFile.getName());
        // Formatter.formatFileSize turns the byte count into a localized unit string; for example,
        // 1536 bytes becomes about 1.5 kB.
        holder.dorrorixSize.setText(Formatter.formatFileSize(context, dorrorixFile.length()));

        // The listener is replaced on every bind so that a recycled row reports its new position,
        // not the one it was created for.
        holder.importBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set after rows are drawn still
                // gets clicks; with none set, the click is ignored.
                if (importListener != null) {
                    importListener.onImportClick(position);
                }
            }
        });

        // 设置文件导入状态
        switch (item.status) {
            // Every case sets the visibility of both the button and the label, so a recycled row
            // never keeps its previous item's state; statuses 1 to 4 hide the button, and any
            // other value, such as 0, shows it and clears the label.
            case 1:
                holder.importBtn.setVisibility(View.GONE);
                holder.importState.setVisibility(View.VISIBLE);
                holder.importState.setText("等待中...");
                holder.importState.setTextColor(Color.BLACK);
                break;
            case 2:
                holder.importBtn.setVisibility(View.GONE);
                holder.importState.setVisibility(View.VISIBLE);
                holder.importState.setText("正在导入...");
                holder.importState.setTextColor(Color.BLACK);
                break;
            case 4:
                holder.importBtn.setVisibility(View.GONE);
                holder.importState.setVisibility(View.VISIBLE);
                holder.importState.setText("导入失败");
                // The failed and imported states use their own opaque ARGB colors instead of the
                // black used while waiting or importing.
                holder.importState.setTextColor(0xFFF15A24);
                break;
            case 3:
                holder.importBtn.setVisibility(View.GONE);
                holder.importState.setVisibility(View.VISIBLE);
                holder.importState.setText("已导入");
                holder.importState.setTextColor(0xFF9B9B9B);
                break;
            default:
                holder.importBtn.setVisibility(View.VISIBLE);
                holder.importState.setVisibility(View.GONE);
                holder.importState.setText("");
                break;
        }

        return convertView;
    }

    public void setImportListener(ImportClickListener importListener) {
        this.importListener = importListener;
    }

    class ViewHolder {
        public View itemView;

        @InjectView(R.id.dorrorixName)
        TextView dorrorixName;
        @InjectView(R.id.dorrorixSize)
        TextView dorrorixSize;
        @InjectView(R.id.importBtn)
        Button importBtn;
        @InjectView(R.id.importState)
        TextView importState;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.inject(this, itemView);
        }
    }

    public interface ImportClickListener {
        void onImportClick(int position);
    }
}
