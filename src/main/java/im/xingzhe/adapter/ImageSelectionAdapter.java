/*
 * Keeps an ordered list of picked image paths or URLs and shows each as a thumbnail row, plus one
 * trailing selector row while fewer than maxCount images are held. Tapping a thumbnail opens a
 * photo viewer with every selected image and the tapped index. A thumbnail's delete button removes
 * that entry and notifies the RecyclerView so the selector row comes back once the list is no
 * longer full. Tapping the selector opens a context menu built in onCreateContextMenu, which, like
 * the thumbnail click, relies on the recyclerView field set while attached. The list is created
 * lazily, so every reader treats a null list as empty.
 */
package im.xingzhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.util.image.GlideImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnCreateContextMenuListener {
    /**
     * Null until the first updateSelectedImages or add call; holds entries in insertion order
     * without duplicates, because both adders check contains first.
     */
    private List<String> images;
    /**
     * Caps updateSelectedImages and decides through canAdd whether the selector row exists; add
     * does not check it.
     */
    private int maxCount;

    /**
     * Differs from the default view type 0 that RecyclerView.Adapter.getItemViewType returns for
     * thumbnail rows.
     */
    private static final int TYPE_SELECTOR = 1;
    /**
     * Set in onAttachedToRecyclerView and cleared on detach; the thumbnail click and the context
     * menu both read it.
     */
    private RecyclerView recyclerView;

    public ImageSelectionAdapter(int maxCount, int sampleSize) {
        this.maxCount = maxCount;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
    }

    /**
     * Passes a sample size of 10 to the two-argument constructor.
     */
    public ImageSelectionAdapter(int maxCount) {
        this(maxCount, 10);
    }

    /**
     * Appends each entry not yet present until the list holds maxCount; the rest are dropped.
     * Example: maxCount 3, list [a], input [a, b, c, d] gives [a, b, c]. imageList must be
     * non-null, since the for-each loop dereferences it. No notify call is made, so the caller
     * refreshes the view.
     */
    public void updateSelectedImages(final List<String> imageList) {
        if (images == null) {
            images = new ArrayList<>();
        }

        for (String image : imageList) {
            if (!images.contains(image) && images.size() < maxCount) {
                images.add(image);
            }
        }
    }

    /**
     * 获取已选图片
     */
    public List<String> getImages() {
        // Returns null, not an empty list, if nothing was ever added.
        return getImages(false);
    }

    /**
     * 获取已选图片
     * @param localOnly 为 true 时移除本地路径的图片
     */
    public List<String> getImages(boolean localOnly) {
        if (images == null) {
            return null;
        }

        // Works on a copy, so the caller can change the result without touching the adapter's
        // list.
        List<String> imageList = new ArrayList<>(images);
        // With localOnly true, the copy keeps only entries starting with "http".
        if (localOnly) {
            Iterator<String> it = imageList.listIterator();
            while (it.hasNext()) {
                if (isLocalPath(it.next())) {
                    it.remove();
                }
            }
        }
        return imageList;
    }

    private boolean isLocalPath(String url) {
        return !url.startsWith("http") && !url.startsWith("https");
    }

    /**
     * Skips null and duplicate URLs. It ignores maxCount and makes no notify call.
     */
    public void add(String url) {
        if (images == null) {
            images = new ArrayList<>();
        }

        if (url != null && ! images.contains(url)) {
            images.add(url);
        }
    }

    /**
     * Leaves the list non-null, so getImages returns an empty list afterwards rather than null.
     */
    public void clear() {
        if (images != null)
            images.clear();
    }

    public boolean canAdd() {
        int count = images != null ? images.size() : 0;
        return count < maxCount;
    }

    /**
     * 选择图片的数量
     */
    public int size() {
        return images != null ? images.size() : 0;
    }

    @Override
    public int getItemCount() {
        // Example: maxCount 9 with 3 images gives 4 rows, the selector at index 3. With 9 images
        // there are 9 rows and no selector.
        int selectedCount = images != null ? images.size() : 0;
        return canAdd() ? selectedCount + 1 : selectedCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The selector is only ever the last row, and only while canAdd is true.
        if (canAdd() && position == getItemCount() - 1) {
            return TYPE_SELECTOR;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate the same layout. The selector row differs only in what
        // bindSelector sets on it.
        if (viewType == TYPE_SELECTOR) {
            return createSelector(parent, viewType);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_phpto_selection, parent, false);
            return new PhotoViewHolder(itemView);
        }
    }

    /**
     * Shows the placeholder drawable and makes the tv_sel_text label visible, turning a normal
     * photo row into the add button.
     */
    public void bindSelector(RecyclerView.ViewHolder holder) {
        if (holder instanceof PhotoViewHolder) {
            ((PhotoViewHolder) holder).photoView.setImageResource(R.drawable.avatar_team);
            holder.itemView.findViewById(R.id.tv_sel_text).setVisibility(View.VISIBLE);
        }
    }

    public RecyclerView.ViewHolder createSelector(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_phpto_selection, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_SELECTOR) {
            bindSelector(holder);
            // A click only raises the context menu. onCreateContextMenu decides whether it gets
            // items.
            holder.itemView.setOnCreateContextMenuListener(this);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.showContextMenu();
                }
            });
        } else {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            // The index is in range here because the selector, the only extra row, sits after the
            // last image.
            String image = images.get(position);
            if (isLocalPath(image)) {
                image = "file://" + image;
            }

            GlideImageLoader.Companion.loadImage(
                    photoHolder.photoView.getContext(), image, photoHolder.photoView, R.drawable.xingzhe_gray);

            photoHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs the adapter to be attached, since recyclerView is null after detach.
                    Context context = recyclerView.getContext();
                    Intent photoViewIntent = new Intent(context,PhotoViewerActivity.class);
                    // Reads the position at click time, not the bound position, so the index stays
                    // right after earlier rows were removed.
                    photoViewIntent.putExtra("cur_index", holder.getAdapterPosition());
                    int size = images.size();
                    String[] urls = new String[size];
                    for (int x = 0; x < size; x++) {
                        if (isLocalPath(images.get(x))) {
                            urls[x] = "file://" + images.get(x);
                        } else {
                            urls[x] = images.get(x);
                        }
                    }
                    photoViewIntent.putExtra("photo_url_array", urls);
                    context.startActivity(photoViewIntent);
                }
            });

            photoHolder.deleteButton.setVisibility(View.VISIBLE);
            photoHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken before the removal, because removing an entry makes canAdd true again.
                    boolean wasFull = !canAdd();
                    images.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                    // A removal from a full selection brings the selector back as a new last row.
                    // Otherwise the last row, the selector, is refreshed.
                    if (wasFull) {
                        // Example: maxCount 3 and [a, b, c] full; deleting b leaves 2 images and 3
                        // rows, so the selector is inserted at index 2.
                        notifyItemInserted(getItemCount() - 1);
                    } else if (canAdd()) {
                        notifyItemChanged(getItemCount() - 1);
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Dropping the reference stops a detached adapter from holding the RecyclerView.
        this.recyclerView = null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The cast requires the row's context to be an Activity, whose menu inflater is used.
        final Activity context = (Activity) v.getContext();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
        // Rechecks that the pressed row is the selector; for any other row the menu stays empty.
        if (canAdd() && holder.getAdapterPosition() == getItemCount() - 1) {
            MenuInflater menuInflater = context.getMenuInflater();
            menuInflater.inflate(R.menu.menu_selection_photo, menu);
        }
    }
}
