/*
 * Fills a RecyclerView list of recommended items, each row showing a thumbnail, title and like
 * count, plus a header and a footer built through the header/footer callbacks it implements. Items
 * arrive through updateRecommended, which either replaces or appends to the backing list and sends
 * the matching change notice. Row and header clicks go to the Callback given at construction.
 * Every row bind, and every row click while a callback is set, also submits a behavior event with
 * the item's id. Removing an observer drops the callback, after which clicks do nothing.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.ali.behavior.AppBehavior;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.RecommendationDorrorix;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.util.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendationDorrorixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IRVHeaderAdapter.HeaderViewHolderBinder, HeaderFooterSupport.HeaderFooterCallback {

    /**
     * Backing list, created on the first non-empty update; until then getItemCount reports zero.
     */
    private List<RecommendationDorrorix> mDataSet;
    /**
     * Receiver of row and header clicks; it is set to null in unregisterAdapterDataObserver, so
     * every click checks for null first.
     */
    private Callback mCallback;

    public RecommendationDorrorixAdapter(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * With clean set, the items are replaced and the whole list is refreshed; otherwise they are
     * appended and only the new range is notified, e.g. 10 held plus 5 given gives an insert at 10
     * with count 5.
     */
    public void updateRecommended(List<RecommendationDorrorix> data, boolean clean) {

        // A null or empty list changes nothing, even with clean set, so the old items stay on
        // screen.
        if (data == null || data.isEmpty()){
            return;
        }

        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        if (clean) {
            mDataSet.clear();
            mDataSet.addAll(data);
            notifyDataSetChanged();
        } else {
            int beginIndex = mDataSet.size();
            mDataSet.addAll(data);
            notifyItemRangeInserted(beginIndex, data.size());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_recommendation_dorrorix, parent, false);
        return new RecommendedDorrorixVH(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendedDorrorixVH vh = (RecommendedDorrorixVH) holder;
        Context context = holder.itemView.getContext();
        // Final so the click listener below captures the item shown by this bind.
        final RecommendationDorrorix dorrorix = mDataSet.get(position);

        vh.like.setText(context.getString(R.string.str_dorrorix_fm_like_num_recommendation_dorrorix, dorrorix.getLikeCount()));
        vh.title.setText(dorrorix.getTitle());
        // A new listener is set on every bind, so a recycled row reports the item it now shows.
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onDorrorixClick(dorrorix);
                    // The click event is only submitted when a callback is present.
                    AppBehavior.routeSet()
                            .click()
                            .item(String.valueOf(dorrorix.getId()))
                            .submit();
                }
            }
        });

        //设置图片的高度
        int thumbHeight = (int) (SharedManager.getInstance().getDisplayWidth() * 0.432);
        // The height is 0.432 of the display width, cast down; a display 1080 pixels wide gives
        // 466.
        vh.imageView.getLayoutParams().height = thumbHeight;
        // The placeholder is set first, so a recycled row never keeps the previous item's picture
        // while the new one loads or when the item has none.
        vh.imageView.setImageResource(R.drawable.summary_default_map);

        if (!TextUtils.isEmptyOrNull(dorrorix.getPic())) {
            // Only the first entry of the semicolon-separated value is loaded; the length check
            // covers a value such as ";" which split turns into an empty array.
            String [] pics = dorrorix.getPic().split(";");
            if (pics.length > 0) {
                String picUrl = GlideUtils.Companion.appendImagePath(pics[0], 4);
                GlideUtils.Companion.loadImage(vh.imageView.getContext(), picUrl, vh.imageView, R.drawable.summary_default_map);
            }
        }

        // Submitted on every bind, so a row scrolled back into view is recorded again.
        AppBehavior.routeSet()
                .view()
                .item(String.valueOf(dorrorix.getId()))
                .submit();
    }

    @Override
    public int getItemCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(View headerView, int headerCount) {
        return new HeaderVH(headerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(View footerView, int footerCount) {
        // The footer holder carries nothing to bind, which is why onBindFooterViewHolder is empty.
        return new RecyclerView.ViewHolder(footerView) {

        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderVH vh = (HeaderVH) holder;
        // Listeners are reattached on each header bind and route to the matching callback method;
        // the hot view maps to onSegmentClick.
        vh.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onSearchViewClick();
                }
            }
        });
        vh.hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onSegmentClick();
                }
            }
        });
        vh.nearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onNearbyClick();
                }
            }
        });
        // The new-segment marker is shown or hidden on each bind from the flag kept in
        // SharedManager.
        boolean hasNewSegment = SharedManager.getInstance().hasNewSegment();
        vh.flagNewSegment.setVisibility(hasNewSegment ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver adapterDataObserver) {
        super.unregisterAdapterDataObserver(adapterDataObserver);
        // Dropping the callback here stops clicks from reaching the host once an observer is
        // removed.
        mCallback = null;
    }

    /**
     * Implemented by the host to act on row clicks and on the header's search, hot and nearby
     * views.
     */
    public interface Callback {

        void onDorrorixClick(RecommendationDorrorix dorrorix);

        void onSearchViewClick();

        void onSegmentClick();

        void onNearbyClick();
    }
}
