/*
 * Shows a list of medals, one row per Medal, and reuses rows through a MedalViewHolder kept in
 * each row's tag. For each row it picks which picture to load from the medal's ismm flag and start
 * time. It shows a "new" badge on the row whose mid matches highlightedMedalId. As drawing nears
 * the end of the list, it asks the load-end listener for more data. setNewMedalId changes the
 * highlighted id, and the change shows when rows are next drawn.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.database.Medal;
import im.xingzhe.util.image.MedalImageLoader;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.List;

public class MedalAdapter extends BaseListAdapter<Medal> {

    /**
     * 标记为新勋章的 id
     */
    private long highlightedMedalId;

    public MedalAdapter(Context context, List<Medal> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With an empty data set no row is built and null is returned.
        if (dataSet.size() <= 0) {
            return null;
        }

        // Load-more trigger: drawing any of the last two positions, e.g. 18 or 19 of 20 rows,
        // calls onLoadEnd once. loadingMore then blocks further calls until it is set back to
        // false.
        if (loadMoreEnabled && !loadingMore && position >= dataSet.size() - 2
                && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }
        MedalViewHolder medalViewHolder;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.medal_item, parent, false);
            medalViewHolder = new MedalViewHolder(convertView);

            convertView.setTag(medalViewHolder);
        } else {

            medalViewHolder = (MedalViewHolder) convertView.getTag();
        }

        Medal medal = dataSet.get(position);

        // The bottom divider is made visible on every bind.
        MedalViewHolder.getBottomLine(medalViewHolder).setVisibility(View.VISIBLE);
        // -1 means no medal is highlighted; otherwise only the row whose mid equals the stored id
        // shows the badge.
        if (highlightedMedalId != -1 && medal.getMid() == highlightedMedalId) {

            MedalViewHolder.getNewMedalView(medalViewHolder).setVisibility(View.VISIBLE);
        } else {
            MedalViewHolder.getNewMedalView(medalViewHolder).setVisibility(View.GONE);
        }

        if (!TextFormatUtils.isEmptyOrNull(medal.getTitle())){
            MedalViewHolder.getTitleView(medalViewHolder).setText(medal.getTitle());
            // ismm 0 uses the unactived picture while startTime (in milliseconds, as compared with
            // currentTimeMillis) is still ahead, and the expired picture after it. ismm 1 uses the
            // normal picture. Any other value leaves the image view untouched.
            if (medal.getIsmm() == 0){
                if (medal.getStartTime() > System.currentTimeMillis()){
                    MedalImageLoader.showMedal(mContext, medal.getUnactivedPic(), MedalViewHolder.getImageView(medalViewHolder), 0);
                }else {
                    MedalImageLoader.showMedal(mContext, medal.getExpiredPic(), MedalViewHolder.getImageView(medalViewHolder), 0);
                }
            }else if (medal.getIsmm() == 1){
                MedalImageLoader.showMedal(mContext, medal.getPic(), MedalViewHolder.getImageView(medalViewHolder), 0);
            }
        }else {
            // With no title, both text and image are blanked, so a recycled row shows nothing of
            // its earlier medal.
            MedalViewHolder.getTitleView(medalViewHolder).setText("");
            MedalViewHolder.getImageView(medalViewHolder).setImageResource(R.color.transparent);
        }

        return convertView;
    }

    public void setNewMedalId(long newMedalId) {
        highlightedMedalId = newMedalId;
    }

    @Override
    public Medal getItem(int position) {
        return dataSet.get(position);
    }

    /**
     * Caches the row's child views, found once in bindViews; the static getters give the adapter
     * access to the private fields.
     */
    public static class MedalViewHolder {

        public View rootView;

        private ImageView imageView;

        private TextView titleView;

        private TextView newMedalView;

        private View bottomLine;

        public MedalViewHolder(View v) {

            this.rootView = v;
            bindViews(v);
        }

        static View getBottomLine(MedalViewHolder holder) {
            return holder.bottomLine;
        }

        static ImageView getImageView(MedalViewHolder holder) {
            return holder.imageView;
        }

        static TextView getNewMedalView(MedalViewHolder holder) {
            return holder.newMedalView;
        }

        static TextView getTitleView(MedalViewHolder holder) {
            return holder.titleView;
        }

        private void bindViews(View bindSource) {
            imageView = bindSource.findViewById(R.id.imageView);
            titleView = bindSource.findViewById(R.id.titleView);
            newMedalView = bindSource.findViewById(R.id.newMedal);
            bottomLine = bindSource.findViewById(R.id.bottomLine);
        }
    }

}
