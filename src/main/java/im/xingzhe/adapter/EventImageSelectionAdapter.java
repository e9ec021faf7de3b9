/*
 * Replaces only the selector cell of an ImageSelectionAdapter with a layout holding a text view.
 * When bound, that text is an add-image prompt if no images are chosen and a continue-adding
 * prompt otherwise. Both constructors just forward their arguments to the parent.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

import java.util.List;

/**
 * 赛事发布图片选择扩展，选择状态增加 [继续添加] 文字提示
 */
public class EventImageSelectionAdapter extends ImageSelectionAdapter {

    static class SelectorViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SelectorViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_sel_text);
        }
    }

    public EventImageSelectionAdapter(int max) {
        super(max);
    }

    public EventImageSelectionAdapter(int max, int radius) {
        super(max, radius);
    }

    @Override
    public void bindSelector(RecyclerView.ViewHolder holder) {
        // Holders of any other class are left unbound. A null image list and an empty one both
        // count as no selection.
        if (holder instanceof SelectorViewHolder) {
            List<String> images = getImages();
            ((SelectorViewHolder) holder).textView.setText((images == null || images.isEmpty()) ? R.string.event_create_add_image : R.string.event_create_continue_adding);
        }
    }

    @Override
    public RecyclerView.ViewHolder createSelector(ViewGroup parent, int viewType) {
        View selector = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_select_image, parent, false);
        return new SelectorViewHolder(selector);
    }

}
