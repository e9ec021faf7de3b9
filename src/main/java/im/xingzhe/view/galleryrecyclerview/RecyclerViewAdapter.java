/*
 * Supplies a RecyclerView with image items from a list of integer–string pairs, loading each
 * pair's string through GlideImageLoader. Each item is one third of the screen wide and is tagged
 * with its adapter position. A click reports that tag as text to the registered listener. The
 * selected index and picture size are only stored here for callers.
 */
package im.xingzhe.view.galleryrecyclerview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.util.image.GlideImageLoader;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Null until setImgs is called; getItemCount treats null and empty the same way, so nothing is
     * bound before data arrives.
     */
    private List<Pair<Integer, String>> imgs = null;
    private RecyclerViewAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context mContext;
    private int picSizeInDp = 86;
    private int currentSelectedIndex = 0;

    public int getCurrentSelectedIndex() {
        return currentSelectedIndex;
    }

    public void setCurrentSelectedIndex(int currentSelectedIndex) {
        this.currentSelectedIndex = currentSelectedIndex;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }
    
    public RecyclerViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setmOnItemClickListener(RecyclerViewAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public List<Pair<Integer, String>> getImgs() {
        return imgs;
    }

    public void setImgs(List<Pair<Integer, String>> imgs) {
        this.imgs = imgs;
        notifyDataSetChanged();
    }

    public int getPicSizeInDp() {
        return picSizeInDp;
    }

    public void setPicSizeInDp(int picSizeInDp) {
        this.picSizeInDp = picSizeInDp;
    }

    @Override
    public int getItemCount() {
        if (imgs == null || imgs.isEmpty()) {
            return 0;
        }
        return imgs.size();
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.img);
        // The pair's second element is the image source; the first element is not read here.
        GlideImageLoader.Companion.loadImageTransParent(mContext, imgs.get(position % imgs.size()).second, imageView);

        // The tag is the adapter position, which the click handler passes to the listener as a
        // string such as "3", not as the image text.
        holder.itemView.setTag(position);
        // The listener is read at click time, so a listener registered after binding still
        // receives clicks.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, view.getTag().toString());
                }
            }
        });
    }
    
    
    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        
        // Inflated with no parent, so the layout root's own layout parameters are dropped and
        // replaced below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_gallery_image_item, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // One third of the screen width in pixels, e.g. 1080 / 3 = 360, so about three items fit
        // across; the height wraps its content.
        params.width = displayMetrics.widthPixels/3;
        view.setLayoutParams(params);
        
        return new RecyclerViewHolder(view);
    }
    
    
}
