/*
 * Shows sport watchfaces as selectable thumbnails, each with a lock state and unlock text taken
 * from a presenter held by weak reference. The list comes from updateEditableWatchFaceList and the
 * highlighted type from select; neither call notifies the RecyclerView, so the caller must trigger
 * a refresh. For each row the type number picks a local title and thumbnail, and when the
 * presenter has goods for that watchface, the goods title and picture replace them.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.databinding.ItemWatchfaceListThumbBinding;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.mvp.presetner.workout.WatchfacePresenter;
import im.xingzhe.util.image.GlideImageLoader;
import sport.dashboard.DashboardSlot;

import java.lang.ref.WeakReference;
import java.util.List;

public class SportWatchfaceListAdapter extends RecyclerView.Adapter<SportWatchfaceListAdapter.WatchfaceViewHolder> {

    /**
     * Holds a watchface type, not a position; indexOf converts a type to a row index.
     */
    private int selectedType;
    private List<DashboardSlot> watchfaces;
    /**
     * Weak, so the adapter does not keep the presenter alive; it is read on every bind.
     */
    private WeakReference<WatchfacePresenter> presenterRef;

    public SportWatchfaceListAdapter(WatchfacePresenter presenter){
        presenterRef = new WeakReference<>(presenter);
    }

    @DrawableRes
    private int getThumbDrawable(int type){
        // Types outside 1 to 5 return 0, and setImageResource(0) then shows no image.
        int drawable = 0;
        switch (type){
            case 1:
                drawable = R.drawable.ic_classic_sport_watchface_thumb;
                break;
            case 2:
                drawable = R.drawable.ic_classic_pro_sport_watchface_thumb;
                break;
            case 3:
                drawable = R.drawable.ic_running_watchface_thumb;
                break;
            case 4:
                drawable = R.drawable.ic_walk_watchface_thumb;
                break;
            case 5:
                drawable = R.drawable.ic_compass_watchface_thumb;
                break;
        }

        return drawable;
    }

    @StringRes
    private int getTitleRes(int type){
        // Type 100 shares the compass title with type 5; any other unlisted type returns 0.
        int res = 0;
        switch (type){
            case 1:
                res = R.string.sport_watchface_classic_title;
                break;
            case 2:
                res = R.string.sport_watchface_classic_pro_title;
                break;
            case 3:
                res = R.string.sport_watchface_running_title;
                break;
            case 4:
                res = R.string.sport_watchface_walking_title;
                break;
            case 5:
                res = R.string.sport_watchface_compass_title;
                break;
            case 100:
                res = R.string.sport_watchface_compass_title;
                break;
        }

        return res;
    }

    @Override
    public int getItemCount() {
        return this.watchfaces != null ? this.watchfaces.size() : 0;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public DashboardSlot getWatchface(int position){
        // With no list, or a position that is negative or too large, the result is null rather
        // than an exception.
        if(this.watchfaces == null || position < 0 || position >= this.watchfaces.size()){
            return null;
        }

        return this.watchfaces.get(position);
    }

    public int indexOf(int type){
        // Returns the first index whose type matches, or -1 when the list is missing or empty or
        // has no match; types [1, 3, 5] searched for 3 give 1.
        if(this.watchfaces == null || this.watchfaces.isEmpty()){
            return -1;
        }

        for(int i = 0; i < this.watchfaces.size(); i++){
            if(this.watchfaces.get(i).getType() == type){
                return i;
            }
        }

        return -1;
    }

    public void select(int type){
        this.selectedType = type;
    }

    /**
     * 更新可编辑的watchface
     */
    public void updateEditableWatchFaceList(List<DashboardSlot> editableWatchFaces){

        // Keeps the caller's list reference and does not notify; call notifyDataSetChanged
        // afterward.
        this.watchfaces = editableWatchFaces;
    }

    @Override
    public void onBindViewHolder(final WatchfaceViewHolder holder, int position) {

        final DashboardSlot watchface = this.watchfaces.get(position);
        WatchfacePresenter presenter = presenterRef != null ? presenterRef.get() : null;


        int title = getTitleRes(watchface.getType());
        int thumb = getThumbDrawable(watchface.getType());
        Context context = holder.itemView.getContext();
        String sTitle = context.getString(title);
        // Selection compares type numbers, so every row of the selected type is highlighted.
        boolean isSelected = selectedType == watchface.getType();
        boolean isLocked = presenter.isLocked(watchface);
        int howCredits = presenter.getCreditsFor(watchface);
        Goods goods = presenter.getGoodsFor(watchface);

        WatchfaceViewHolder.getBinding(holder).setIsLocked(isLocked);
        WatchfaceViewHolder.getBinding(holder).setIsSelected(isSelected);
        WatchfaceViewHolder.getBinding(holder).setTitle(goods != null ? goods.getTitle() : sTitle);
        // Paid text is shown when goods exist and their first SKU has a payment above 0; otherwise
        // the credit text is filled with the presenter's credit count.
        WatchfaceViewHolder.getBinding(holder).setHowCreditsToUnlock(goods != null && goods.getSku().get(0).getPayment() > 0 ? context.getString(R.string.sport_watchface_unlock_pro_desc) : context.getString(R.string.sport_watchface_unlock_credit_desc, howCredits));
        WatchfaceViewHolder.getBinding(holder).thumbView.setImageResource(thumb);
        // Applies the bound values at once, so the texts and lock state are set within this bind
        // rather than on a later frame.
        WatchfaceViewHolder.getBinding(holder).executePendingBindings();

        if (goods != null) {
            // The remote picture loads over the local thumbnail, which serves as both placeholder
            // and error image.
            GlideImageLoader.Companion.loadImage(WatchfaceViewHolder.getBinding(holder).thumbView.getContext(),
                    goods.getPicUrl(),
                    WatchfaceViewHolder.getBinding(holder).thumbView,
                    thumb,
                    thumb);
        }
    }

    @Override
    public WatchfaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new WatchfaceViewHolder(inflater.inflate(R.layout.item_watchface_list_thumb, parent, false));
    }

    static class WatchfaceViewHolder extends RecyclerView.ViewHolder{

        private ItemWatchfaceListThumbBinding binding;

        public WatchfaceViewHolder(View itemView) {
            super(itemView);
            // Binds to the inflated item layout; getBinding is how the adapter reaches the
            // generated views and setters.
            binding = DataBindingUtil.bind(itemView);
        }

        public static ItemWatchfaceListThumbBinding getBinding(WatchfaceViewHolder holder){
            return holder.binding;
        }
    }
}
