/*
 * Shows one recommended route collection as a header card followed by a list of its routes.
 * updateRecommendationDorrorix stores the data object and rebinds everything. The header binder
 * fills the title, summary, author, like state and cover image from that object, while
 * onBindViewHolder takes each row from its route list. The header holder is kept in a field once
 * created, so disableLike, enableLike and refreshLikeView work on it directly and do nothing
 * before it exists. Like clicks and row taps go to the presenter, and
 * unregisterAdapterDataObserver drops both the header holder and the presenter, after which clicks
 * are ignored.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.RecommendationDorrorix;
import im.xingzhe.mvp.presetner.DorrorixLikePresenter;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.ShareImageHelper;
import im.xingzhe.util.SportTypeResources;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.view.ExpandableTextView;
import im.xingzhe.view.UserAvatarView;

public class RecommendationDorrorixDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements HeaderFooterSupport.HeaderFooterCallback{

    /**
     * Set only in onCreateHeaderViewHolder and cleared in unregisterAdapterDataObserver; each like
     * method copies it into a local and returns when it is null.
     */
    private RecommendationDorrorixHeaderVH headerHolder;               // 头部VH
    /**
     * Replaced as a whole by updateRecommendationDorrorix; refreshLikeView also writes its
     * adjusted like count back here, so a later header bind shows the new number.
     */
    private RecommendationDorrorix dorrorix;                              // 数据源
    /**
     * Becomes null in unregisterAdapterDataObserver; the click listeners read it through
     * getPresenter and skip the call when it is null.
     */
    private DorrorixLikePresenter presenter;

    public RecommendationDorrorixDetailAdapter(DorrorixLikePresenter presenter, Context activity) {
        this.presenter = presenter;
    }

    /**
     * 禁用点赞功能
     */
    public void disableLike(){
        // With no header created yet there is no checkbox to change, so the call does nothing.
        RecommendationDorrorixHeaderVH holder = headerHolder;
        if(holder == null){
            return;
        }
        // With clicking off, the listener set in onBindHeaderViewHolder cannot fire, but
        // refreshLikeView can still change the checked state.
        holder.likeCheckBox.setClickable(false);
    }

    /**
     * 启用点赞功能
     */
    public void enableLike(){
        RecommendationDorrorixHeaderVH holder = headerHolder;
        if(holder == null){
            return;
        }
        holder.likeCheckBox.setClickable(true);
    }

    @Override
    public int getItemCount() {
        // Counts only the route rows; null data or a null route list gives 0.
        return dorrorix != null && dorrorix.getDorrorixList() != null ? dorrorix.getDorrorixList().size() : 0;
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {}

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of another type are ignored, and until data arrives the header keeps its
        // inflated contents.
        if(!(holder instanceof RecommendationDorrorixHeaderVH)){
            return ;
        }

        if(dorrorix == null){
            return ;
        }

        Context context = holder.itemView.getContext();
        RecommendationDorrorixHeaderVH vh = (RecommendationDorrorixHeaderVH) holder;

        vh.titleView.setText(dorrorix.getTitle());

        String content = dorrorix.getDescription();
        // An empty or null description is replaced by the empty-summary string, so the summary
        // still goes through the same format.
        if(!TextUtils.isEmpty(content)){
            content = context.getString(R.string.str_luhsu_summary_fm, dorrorix.getDescription());
        } else {
            content = context.getString(R.string.str_luhsu_summary_fm, context.getString(R.string.str_luhsu_summary_empty));
        }

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black));
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // Colors only characters 0 to 2 of the formatted summary black; setSpan needs the
        // formatted text to be at least three characters long.
        ssb.setSpan(colorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        vh.summaryView.setText(ssb);
        vh.likeCountView.setText(context.getString(R.string.str_dorrorix_fm_like_num_recommendation_dorrorix, dorrorix.getLikeCount()));

        // 设置用户信息
        vh.userAvatarView.setAvatarMode(4);
        vh.userAvatarView.setAvatarForUrl(dorrorix.getUserAvator());
        vh.userAvatarView.goToUserInfo(dorrorix.getUserId());
        AvatarMedals.showAvatarMedal(dorrorix.getMedalSmall(),
                vh.medalContainer,
                dorrorix.getPlateNum(),
                context,
                dorrorix.getUserAvatarMedals());
        vh.userNameView.setText(dorrorix.getUserName());
        // getTime is multiplied by 1000 before formatting, so it is read as seconds; 1,500,000,000
        // becomes 1,500,000,000,000 milliseconds.
        vh.editTimeView.setText("编辑时间: " + DateTimeUtil.format(dorrorix.getTime() * 1000L, 14));

        // Copied into a final local so the click listener keeps the id from this bind even if
        // dorrorix is replaced later.
        final long dorrorixId = dorrorix.getId();
        // Checked means already liked: the box is checked when the presenter reports that this id
        // can no longer be liked.
        vh.likeCheckBox.setChecked(!presenter.canLike(dorrorixId));
        vh.likeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is looked up at click time, so clicks after
                // unregisterAdapterDataObserver do nothing.
                if(getPresenter() != null){
                    getPresenter().like(dorrorixId);
                }
            }
        });

        // 设置路书缩略图尺寸
        int expectHeight = (int) (AppPreferences.getInstance().getDisplayWidth() * 0.432);
        // The height is 0.432 of the stored display width, truncated; a display 1080 pixels wide
        // gives 466.
        vh.thumbView.getLayoutParams().height = expectHeight;

        if(!TextFormatUtils.isEmptyOrNull(dorrorix.getPic())){
            // The pic field can hold several URLs separated by semicolons; only the first is
            // loaded, rounded, with the default map drawable as placeholder. A value made only of
            // separators, such as ";", splits to an empty array and loads nothing.
            String[] pics = dorrorix.getPic().split(";");
            if(pics.length > 0){
                GlideImageLoader.Companion loader = GlideImageLoader.Companion;
                String imagePath = loader.appendImagePath(pics[0], 4);
                loader.loadRoundImage(vh.thumbView.getContext(), imagePath, vh.thumbView, R.drawable.summary_default_map);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the row holders coming from onCreateViewHolder, which returns
        // DorrorixVH.
        DorrorixVH vh = (DorrorixVH) holder;
        DisplayMetrics metrics = holder.itemView.getContext().getResources().getDisplayMetrics();
        // The map height is 0.4131054 of the screen width in pixels, truncated; 1080 pixels gives
        // 446.
        vh.getStaticMap().getLayoutParams().height = (int) (metrics.widthPixels * 0.4131054f);

        // Assumes updateRecommendationDorrorix supplied a non-null list; getItemCount returns 0
        // otherwise, so no row is bound.
        final Dorrorix item = this.dorrorix.getDorrorixList().get(position);
        String imagePath;
        // A non-zero style takes the thumbnail URL, and style 0 takes the image URL.
        if (item.getStyle() != 0){
            imagePath = item.getThumbnail();
        } else {
            imagePath = item.getImageUrl();
        }

        GlideImageLoader.Companion loader = GlideImageLoader.Companion;
        String thumbPath = loader.appendImagePath(imagePath, 4);

        loader.loadImage(vh.getStaticMap().getContext(), thumbPath, vh.getStaticMap(), R.drawable.summary_default_map);
        vh.getUserAvatarView().setAvatarMode(4);
        vh.getUserAvatarView().setAvatarForUrl(item.getUserAvatar());
        vh.getUserAvatarView().goToUserInfo(item.getUserId());
        vh.getDorrorixIdView().setText("#" + item.getServerId()); //显示服务器ID
        vh.getSportTypeIcon().setImageResource(
                SportTypeResources.getRoundTypeIcon(item.getSport()));
        vh.getTitleView().setText(item.getTitle());
        vh.getDistanceView().setText(CommonUtils.getFormatDistance(item.getDistance()));
        vh.getCommentView().setText(String.valueOf(item.getCommentCount()));
        vh.getDownloadView().setText(String.valueOf(item.getDownloadCount()));

        Context context = holder.itemView.getContext();
        // These flags feed the badge drawable: 3D when a 3D route string is present, off-route
        // when the similarity count is above 0, classic when the server type is 2, and uploadable
        // as the negation of isUploadEnable.
        boolean threeD = !TextFormatUtils.isEmptyOrNull(item.getThreedDorrorix());
        boolean offRoute = item.getSimilarityNum() > 0;
        boolean myCollection = item.isCollected();
        boolean classic = item.getServerType() == 2;
        boolean uploadable = !item.isUploadEnable();
        int caTdfMeter = item.getCaTdfLevel();

        Drawable typeDrawable = ShareImageHelper.generateDorrorixFeature(context, threeD, offRoute, myCollection, classic, uploadable, caTdfMeter);
        vh.getTypeIcons().setImageDrawable(typeDrawable);
        // A null drawable hides the badge view rather than leaving an empty gap.
        vh.getTypeIcons().setVisibility(typeDrawable == null ? View.GONE : View.VISIBLE);
        vh.getDataContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getPresenter() != null){
                    // Copies the collection's style onto the route item itself before passing it
                    // to the presenter, so the detail screen gets the parent's style value.
                    item.setStyle(dorrorix.getStyle());
                    getPresenter().showDorrorixDetail(item);
                }
            }
        });
        // A view event with the server id is submitted on every bind, so rebinding the same row
        // reports it again.
        BehaviorTracker.route().view().item(String.valueOf(item.getServerId())).submit();
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(View v, int viewType) {
        // The footer gets a bare holder around the given view; onBindFooterViewHolder binds
        // nothing to it.
        return new RecyclerView.ViewHolder(v) {};
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(View v, int viewType) {
        // Kept so the like methods can reach the header views; a later call replaces the stored
        // holder.
        headerHolder = new RecommendationDorrorixHeaderVH(v);
        return headerHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.dorrorix_style_list_item, parent, false);
        return new DorrorixVH(itemView);
    }

    /**
     * 刷新点赞状态
     * @param isLike 如果为null,表示单纯刷新点赞数量
     */
    public void refreshLikeView(Boolean isLike){
        RecommendationDorrorixHeaderVH holder = headerHolder;
        if(holder == null || dorrorix == null){
            return ;
        }

        // A null flag keeps the current checked state and count, so only the count text is
        // redrawn.
        holder.likeCheckBox.setChecked(isLike == null ? holder.likeCheckBox.isChecked() : isLike);
        // Adds 1 for a like and subtracts 1 for an unlike, clamped at 0: count 0 with isLike false
        // gives -1, stored as 0; count 5 with true gives 6.
        int likeCount = dorrorix.getLikeCount() + (isLike == null ? 0 : isLike ?  1 : -1);
        likeCount = likeCount > 0 ? likeCount : 0;

        Context context = holder.itemView.getContext();
        // Written back so a later header bind shows the same number; repeated calls keep building
        // on the stored value.
        dorrorix.setLikeCount(likeCount);
        holder.likeCountView.setText(context.getString(R.string.str_dorrorix_fm_like_num_recommendation_dorrorix, likeCount));
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        // After this the like methods return early and click listeners find no presenter.
        this.headerHolder = null;
        this.presenter = null;
    }

    /**
     * 刷新显示数据
     */
    public void updateRecommendationDorrorix(RecommendationDorrorix dorrorix){
        this.dorrorix = dorrorix;
        // A full refresh, because the header and every row depend on the new object.
        notifyDataSetChanged();
    }

    private DorrorixLikePresenter getPresenter(){
        return this.presenter;
    }

    /**
     * Its fields are package-visible and read directly by the adapter; each view is looked up once
     * in the constructor.
     */
    public static class RecommendationDorrorixHeaderVH extends RecyclerView.ViewHolder{

        TextView titleView;
        CheckBox likeCheckBox;
        TextView likeCountView;
        ImageView thumbView;
        ExpandableTextView summaryView;
        UserAvatarView userAvatarView;
        TextView userNameView;
        TextView editTimeView;
        LinearLayout medalContainer;

        public RecommendationDorrorixHeaderVH(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_dorrorix_title);
            likeCheckBox = (CheckBox) itemView.findViewById(R.id.cb_dorrorix_like);
            likeCountView = (TextView) itemView.findViewById(R.id.likeCount);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_dorrorix_thumb);
            summaryView = (ExpandableTextView) itemView.findViewById(R.id.tv_dorrorix_summary);
            userAvatarView = (UserAvatarView) itemView.findViewById(R.id.userAvatar);
            userNameView = (TextView) itemView.findViewById(R.id.segment_user_name);
            editTimeView = (TextView) itemView.findViewById(R.id.segment_edit_time);
            medalContainer = itemView.findViewById(R.id.medal_container_layout);
        }
    }

    /**
     * Looks up the row views once, when the holder is built; the adapter reaches them only through
     * the getters.
     */
    public static class DorrorixVH extends RecyclerView.ViewHolder{

        private View dataContainer;
        private ImageView staticMap;
        private ImageView sportTypeIcon;
        private UserAvatarView userAvatar;
        private TextView titleView;
        private TextView dorrorixIdView;
        private TextView distanceView;
        private ImageView commentIcon;
        private ImageView  downloadIcon;
        private TextView commentView;
        private TextView downloadView;
        private ImageView typeIcons;

        public DorrorixVH(View itemView) {
            super(itemView);
            this.bindView(itemView);
        }

        private void bindView(View itemView) {
            dataContainer = itemView.findViewById(R.id.dataContainer);
            staticMap = (ImageView) itemView.findViewById(R.id.ivStaticMap);
            sportTypeIcon = (ImageView) itemView.findViewById(R.id.ivSportType);
            userAvatar = (UserAvatarView) itemView.findViewById(R.id.userAvatar);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            distanceView = (TextView) itemView.findViewById(R.id.tvDistance);
            commentView = (TextView) itemView.findViewById(R.id.tvComment);
            downloadView = (TextView) itemView.findViewById(R.id.tvDownload);
            typeIcons = (ImageView) itemView.findViewById(R.id.ivTypeIcons);
            dorrorixIdView = (TextView) itemView.findViewById(R.id.tvDorrorixId);
            commentIcon = (ImageView) itemView.findViewById(R.id.iv_comment);
            downloadIcon = (ImageView) itemView.findViewById(R.id.iv_download);
        }

        public View getDataContainer() {
            return dataContainer;
        }

        public ImageView getStaticMap() {
            return staticMap;
        }

        public ImageView getSportTypeIcon() {
            return sportTypeIcon;
        }

        public UserAvatarView getUserAvatarView() {
            return userAvatar;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getDistanceView() {
            return distanceView;
        }

        public TextView getCommentView() {
            return commentView;
        }

        public TextView getDownloadView() {
            return downloadView;
        }

        public ImageView getTypeIcons() {
            return typeIcons;
        }

        public TextView getDorrorixIdView() {
            return dorrorixIdView;
        }
    }
}
