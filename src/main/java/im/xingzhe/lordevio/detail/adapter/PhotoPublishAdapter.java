/*
 * Each cell is built in code as a square FrameLayout holding an image under a grey "+" label, and
 * binding shows one of the two by position. The adapter loads no pictures itself: the
 * PhotoActionListener draws each image and receives add, click and long-click events, so without a
 * listener the cells do nothing.
 */
package im.xingzhe.lordevio.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import im.xingzhe.util.DensityUtils;

/**
 * The photo grid of a comment: one square cell a picked photo, then an "add" cell while fewer
 * than maxPic are picked. The list is the caller's own (ItemTouchHelperCallback reorders and
 * removes in it), so setData keeps the reference.
 */
public class PhotoPublishAdapter extends RecyclerView.Adapter<PhotoPublishAdapter.PhotoHolder> {
    /**
     * Read on each getItemCount: with maxPic 9, 4 photos give 5 cells and 9 photos give 9 cells
     * with no add cell.
     */
    public int maxPic = 9;
    private final Context context;
    private List<String> data = new ArrayList<>();
    private PhotoActionListener listener;

    public PhotoPublishAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        // Null is replaced by a new empty list, which the caller does not hold.
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnNineGridViewListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size() < maxPic ? data.size() + 1 : data.size();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int margin = DensityUtils.dp2px(context, 4f);
        FrameLayout cell = new FrameLayout(context);
        // A third of the parent's width less both side margins, so three cells fill a row: a width
        // of 1080 px with a 12 px margin gives 336 px. Before layout the width is 0, so 100dp is
        // used.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 - 2 * margin : DensityUtils.dp2px(context, 100f);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        cell.setLayoutParams(params);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView add = new TextView(context);
        add.setText("+");
        add.setTextSize(32f);
        add.setTextColor(Color.GRAY);
        add.setGravity(Gravity.CENTER);
        add.setBackgroundColor(Color.rgb(238, 238, 238));
        cell.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PhotoHolder(cell, image, add);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // Only the last position can lie past the list, and only while the add cell is shown.
        boolean isAdd = position >= data.size();
        holder.add.setVisibility(isAdd ? android.view.View.VISIBLE : android.view.View.GONE);
        holder.image.setVisibility(isAdd ? android.view.View.GONE : android.view.View.VISIBLE);
        if (isAdd) {
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onAddPic(holder.getAdapterPosition());
            });
            // Holders are reused between photos and the add cell, so a long-click handler left
            // from a photo is removed.
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        String path = data.get(position);
        if (listener != null) listener.onDisplayImg(context, path, holder.image, position);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because items may have moved or been removed
            // since binding. It is -1 when the holder has none, hence the range check.
            int current = holder.getAdapterPosition();
            if (listener != null && current >= 0 && current < data.size()) listener.onClickPic(data.get(current), current);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int current = holder.getAdapterPosition();
            if (listener != null && current >= 0 && current < data.size()) {
                listener.onLongClickPic(holder, data.get(current), current);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView add;

        PhotoHolder(FrameLayout itemView, ImageView image, TextView add) {
            super(itemView);
            this.image = image;
            this.add = add;
        }
    }
}
