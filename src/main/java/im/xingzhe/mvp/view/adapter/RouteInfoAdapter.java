/*
 * Feeds a RecyclerView that shows one route's detail header at adapter position 0 and its comments
 * after it, so comment i sits at position i+1 and every lookup subtracts one. The header binds the
 * route and a RouteInfoTitleModel built from it, then loads the map and altitude images and fills
 * in the owner's avatar, level and medals, the top segment rider and the level entry. Each comment
 * row binds a RouteInfoCommentModel, the avatar, the medals and up to three photos. Callers feed
 * data through updateTitleData, updateCommentData, insertComment and delete, each of which
 * refreshes the whole list. Listener setters take effect on the next bind, since handles are
 * applied in onBindViewHolder.
 */
package im.xingzhe.mvp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import dorrorix.listeners.CommentReplyListener;
import dorrorix.listeners.RouteClickListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.databinding.RouteInfoAdapterItemBinding;
import im.xingzhe.databinding.RouteInfoHeaderBinding;
import im.xingzhe.databinding.sprint.route.RouteInfoCommentModel;
import im.xingzhe.databinding.sprint.route.RouteInfoTitleModel;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.LordeVioStyleHelper;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: position 0 always gets TYPE_HEADER and every other position gets TYPE_ITEM;
     * onCreateViewHolder branches on these.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private Context context;
    /**
     * Route shown in the header; while it is null, onBindViewHolder binds nothing at all, neither
     * the header nor any comment row.
     */
    private Dorrorix dorrorix;
    /**
     * Comment rows in display order, where index i is shown at adapter position i+1. The list is
     * created empty in the constructor and only changed in place afterwards.
     */
    private List<DorrorixComment> comments;
    /**
     * Derived header model; updateTitleData refreshes it in place instead of replacing it, so the
     * header binding keeps the same instance.
     */
    private RouteInfoTitleModel titleModel;
    private RouteClickListener titleHandle;
    private CommentReplyListener commentHandle;
    /**
     * Binding of the most recently created header holder, captured in onCreateViewHolder; it is
     * null until the RecyclerView has created the header.
     */
    private RouteInfoHeaderBinding headerBinding;
    //图片缓存
    private DisplayImageOptions headerImageOptions;
    private DisplayImageOptions itemImageOptions;
    //长按事件
    private ItemClickListener itemClickListener;

    /**
     * Starts with an empty comment list, so getItemCount is 1 (header only) until comments are
     * added.
     */
    public RouteInfoAdapter(Dorrorix dorrorix, Context context) {
        this.dorrorix = dorrorix;
        this.context = context;
        this.comments = new ArrayList<>();
        titleModel = new RouteInfoTitleModel(dorrorix, context);

        headerImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.summary_default_map)
                .showImageOnLoading(R.drawable.summary_default_map)
                .showImageOnFail(R.drawable.summary_default_map)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dp2px(App.getContext(), 5.0F)))
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        itemImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dp2px(App.getContext(), 5.0F)))
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Removes by equality, not by position, and only the first match when there are duplicates;
     * when no comment matches it returns false and skips the refresh.
     */
    public boolean delete(DorrorixComment obj) {
        boolean removed = comments.remove(obj);
        if (removed) {
            notifyDataSetChanged();
        }

        return removed;
    }

    public RouteInfoHeaderBinding getHeaderBinding() {
        return headerBinding;
    }

    /**
     * Maps an adapter position to a comment by subtracting the header slot, so position 1 returns
     * the first comment; it only makes sense for comment positions.
     */
    public DorrorixComment getItem(int position) {
        if (comments == null) {
            return null;
        }
        return comments.get(position - 1);
    }

    /**
     * Always at least 1 for the header; with three comments it returns 4.
     */
    @Override
    public int getItemCount() {
        if (comments != null && comments.size() > 0) {
            return comments.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * position indexes the comment list, not the adapter: inserting at 0 puts the comment directly
     * under the header, at adapter position 1. ArrayList rules apply, so position must lie in
     * 0..size.
     */
    public void insertComment(int position, DorrorixComment commentJSON) {
        comments.add(position, commentJSON);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (dorrorix == null) {
            return;
        }
        if (holder instanceof HeaderViewHolder) {
            ///////////////////////
            //详情界面Header
            //////////////////////
            RouteInfoHeaderBinding binding = ((HeaderViewHolder) holder).getBinding();
            if (titleHandle != null) {
                binding.setHandle(titleHandle);
            }

            // The route and title model go into the data-binding variables; the image, avatar and
            // medal work below is done by hand.
            binding.setDorrorix(dorrorix);
            binding.setRouteInfo(titleModel);

            GlideImageLoader.Companion mapImageLoader = GlideImageLoader.Companion;
            String mapUrl = titleModel.getMapViewImageUrl();
            // The loader adds an image-path suffix to the map URL before loading, and the default
            // map drawable is passed for both fallback slots.
            mapUrl = mapImageLoader.appendImagePath(mapUrl, 1 << 3);
            mapImageLoader.loadImage(binding.mapView.getContext(), mapUrl, binding.mapView,
                    R.drawable.summary_default_map, R.drawable.summary_default_map);
            // The medal container is found by id in the header root rather than through a binding
            // field.
            LinearLayout medalLayout = binding.getRoot().findViewById(R.id.medal_container_layout);
            mapImageLoader.loadImage(binding.altitudeImage.getContext(), titleModel.getMapAltitudeViewUrl(), binding.altitudeImage,
                    R.drawable.summary_default_map, R.drawable.summary_default_map);
            binding.routeUserphoto.setAvatarMode(3);
            binding.routeUserphoto.setAvatarForUrl(dorrorix.getUserAvatar());
            // Records whether a pro title exists, so the avatar frame and the medal row agree on
            // the framed layout.
            boolean isShowAvatarFrame = false;
            if (dorrorix.getProName() != null && !dorrorix.getProName().isEmpty()) {
                isShowAvatarFrame = true;
                binding.routeUserphoto.setProTitle(dorrorix.getProName());
                binding.routeUserphoto.isShowAvatarFrame(true);
            } else {
                binding.routeUserphoto.setProTitle(null);
                binding.routeUserphoto.isShowAvatarFrame(false);
            }
            // On the signed-in user's own route, the level comes from the stored User when one is
            // loaded; in that case no medals are drawn and no profile link is set. The route's own
            // level and medals are used only when no User is available.
            if (dorrorix.getUserId() == AppPreferences.getInstance().getUserId()) {
                User user = App.getContext().getSigninUser();
                if (user == null) {
                    binding.routeUserphoto.setUserLevelText(dorrorix.getLevel());
                    AvatarMedals.showAvatarMedal(dorrorix.getMedalSmall(), medalLayout, dorrorix.getPlateNum(), isShowAvatarFrame, context, dorrorix.getUserAvatarMedals(), dorrorix.getLicenseNumberSkin(),dorrorix.getLicenseNumberColor()) ;
                }
                else {
                    binding.routeUserphoto.setUserLevelText(user.getLevel());
                }
            } else {
                // On other users' routes, the level and medals come from the route, and the avatar
                // links to that user's profile.
                binding.routeUserphoto.setUserLevelText(dorrorix.getLevel());
                binding.routeUserphoto.goToUserInfo(dorrorix.getUserId());
                AvatarMedals.showAvatarMedal(dorrorix.getMedalSmall(), medalLayout, dorrorix.getPlateNum(), isShowAvatarFrame, context, dorrorix.getUserAvatarMedals(), dorrorix.getLicenseNumberSkin(),dorrorix.getLicenseNumberColor()) ;
            }
            // The tag is reset to false on every bind. The description is then collapsed to two
            // lines, and the more control revealed, only if the text view currently reports more
            // than two lines.
            binding.routeDescriptionMore.setTag(false);
            if (binding.routeDescription.getLineCount() > 2) {
                binding.routeDescription.setMaxLines(2);
                binding.routeDescriptionMore.setVisibility(View.VISIBLE);
            }

            //本路书在挑战榜的排名
            if (dorrorix.getTrackSegment() != null) {
                // Filled only when the route carries a TrackSegment; this block leaves those views
                // alone otherwise.
                TrackSegment trackSegment = dorrorix.getTrackSegment();
                binding.routeSegmentTopUserPhoto.setAvatarMode(3);
                binding.routeSegmentTopUserPhoto.setAvatarForUrl(trackSegment.getUserAvatar());
                binding.routeSegmentTopUserPhoto.setUserLevelText(trackSegment.getLevel());
                AvatarMedals.showAvatarMedal(trackSegment.getMedalSmall(), trackSegment.getPlateNum(), binding.championPlateNumber, trackSegment.getLicenseNumberSkin(),trackSegment.getLicenseNumberColor(),binding.addMedalShowOneChampion, binding.addMedalShowTwoChampion
                        ,binding.addMedalShowThreeChampion,binding.addMedalShowFourChampion, binding.addMedalShowFiveChampion) ;
                if (trackSegment.getProName() != null && !trackSegment.getProName().isEmpty()) {
                    binding.routeSegmentTopUserPhoto.isShowAvatarFrame(true);
                    binding.routeSegmentTopUserPhoto.setProTitle(trackSegment.getProName());
                } else {
                    binding.routeSegmentTopUserPhoto.isShowAvatarFrame(false);
                    binding.routeSegmentTopUserPhoto.setProTitle(null);
                }
            }

            // Long-pressing the route number copies the server id as text. Returning the copy
            // result means the press is consumed, and the toast shown, only when the clipboard
            // write succeeded.
            binding.dorrorixNumber.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v) {
                    boolean copySuccess = TextFormatUtils.copyTextToClipBoard(v.getContext(), dorrorix != null ? String.valueOf(dorrorix.getServerId()) : "");
                    if (copySuccess) {
                        App.getContext().showMessage(R.string.toast_copy_success);
                    }
                    return copySuccess;
                }
            });

            //赛事办代码
            final Context itemContext = holder.itemView.getContext();
            // The entry is visible only when resolveStyle returns 1; if the layout has no such
            // view, the whole block is skipped.
            int caTdfType = LordeVioStyleHelper.resolveStyle(itemContext);
            final View caTdfEntryView = holder.itemView.findViewById(R.id.tour_de_france_office_ca_tdf);
            boolean shoeCaTdfEntry = caTdfType == 1;
            if (caTdfEntryView != null) {
                caTdfEntryView.setVisibility(shoeCaTdfEntry ? View.VISIBLE : View.GONE);
                TextView caTdfTv = caTdfEntryView.findViewById(R.id.tv_ca_tdf_level);
                int dorrorixCaTdfLevel = dorrorix.getCaTdfLevel();
                // Level 0 hides the entry even when the style allows it.
                if (dorrorixCaTdfLevel != 0) {
                    String levelText = null;
                    Drawable drawable = null;
                    // Levels 1 to 5 map to the labels HC, 1, 2, 3 and 4 with matching icons; for
                    // example, level 3 shows "2" with the two icon.
                    switch (dorrorixCaTdfLevel) {
                        case 1:
                            levelText = "HC";
                            drawable = ContextCompat.getDrawable(itemContext, R.drawable.ic_route_book_detail_ca_tdf_hc);
                            break;
                        case 2:
                            levelText = "1";
                            drawable = ContextCompat.getDrawable(itemContext, R.drawable.ic_route_book_detail_ca_tdf_one);
                            break;
                        case 3:
                            levelText = "2";
                            drawable = ContextCompat.getDrawable(itemContext, R.drawable.ic_route_book_detail_ca_tdf_two);
                            break;
                        case 4:
                            levelText = "3";
                            drawable = ContextCompat.getDrawable(itemContext, R.drawable.ic_route_book_detail_ca_tdf_three);
                            break;
                        case 5:
                            levelText = "4";
                            drawable = ContextCompat.getDrawable(itemContext, R.drawable.ic_route_book_detail_ca_tdf_four);
                            break;
                    }
                    // Any other nonzero level falls through with no icon and its raw number as the
                    // label, so level 7 shows "7".
                    levelText = levelText != null ? levelText : String.valueOf(dorrorixCaTdfLevel);
                    caTdfTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    // The label is formatted into the description string using the adapter's
                    // context, while the drawables come from the item view's context.
                    caTdfTv.setText(context.getString(R.string.str_dorrorix_ca_tdf_desc, levelText));
                } else {
                    caTdfEntryView.setVisibility(View.GONE);
                }
            }

        } else if (holder instanceof ItemViewHolder) {
            ///////////////////////
            //评论界面Item
            //////////////////////
            RouteInfoAdapterItemBinding binding = ((ItemViewHolder) holder).getBinding();
            // The comment is at position-1 because of the header slot; the same comment is fetched
            // again below for the hand-made bindings.
            binding.setModel(new RouteInfoCommentModel(comments.get(position - 1), context));
            // The binding receives the adapter position at bind time, not the list index.
            binding.setPosition(position);
            if (commentHandle != null) {
                binding.setHandle(commentHandle);
            }
            LinearLayout medalLayout = binding.getRoot().findViewById(R.id.medal_container_layout);

            DorrorixComment comment = comments.get(position - 1);

            binding.photoView.setAvatarMode(3);
            binding.photoView.setAvatarForUrl(comment.getUserPic());
            binding.photoView.setUserLevelText(comment.getLevel());

            boolean isShowAvatarFrame = false;
            if (comment.getProName() != null && !comment.getProName().isEmpty()) {
                isShowAvatarFrame = true;
                binding.photoView.setProTitle(comment.getProName());
                binding.photoView.isShowAvatarFrame(true);
            } else {
                binding.photoView.setProTitle(null);
                binding.photoView.isShowAvatarFrame(false);
            }
            binding.photoView.goToUserInfo(comment.getUserId());
            AvatarMedals.showAvatarMedal(comment.getMedalSmall(), medalLayout, comment.getPlateNum(), isShowAvatarFrame, context, comment.getUserAvatarMedals(), comment.getLicenseNumberSkin(),comment.getLicenseNumberColor()) ;


            // Comments whose time is -1 or -2 pass a different image-path flag value for their
            // thumbnails than other comments do.
            boolean isSmallImage = (comment.getTime() == -1 || comment.getTime() == -2);
            String imageUrl = comment.getImageUrl();
            // imageUrl holds several URLs joined by semicolons.
            if (null != imageUrl && !TextUtils.isEmpty(imageUrl)) {
                // split drops trailing empty pieces, so "a;b;" yields two URLs. With four URLs
                // only three thumbnails show, but the viewer still receives all four.
                final String[] photoUrls = imageUrl.split(";");
                binding.listPhoto1.setVisibility(photoUrls.length >= 1 ? View.VISIBLE : View.GONE);
                binding.listPhoto2.setVisibility(photoUrls.length >= 2 ? View.VISIBLE : View.GONE);
                binding.listPhoto3.setVisibility(photoUrls.length >= 3 ? View.VISIBLE : View.GONE);
                // Only indices 0 to 2 have an ImageView; later URLs are skipped by the i <= 2
                // guard, which also keeps photo non-null when it is used.
                for (int i = 0; i < photoUrls.length; i++) {
                    ImageView photo;
                    if (i == 0) {
                        photo = binding.listPhoto1;
                    }else if (i == 1) {
                        photo = binding.listPhoto2;
                    }else if (i == 2) {
                        photo = binding.listPhoto3;
                    }else
                        photo = null;
                    if (i <= 2){
                        GlideImageLoader.Companion imageLoader = GlideImageLoader.Companion;
                        String url = photoUrls[i];
                        url = imageLoader.appendImagePath(url, isSmallImage ? 1 << 3 : 1 << 2 | 1 << 3);
                       imageLoader.loadImage(photo.getContext(), url, photo, R.drawable.xingzhe_default_icon, R.drawable.xingzhe_default_icon);

                        // The loop index is copied into a final local so the click listener opens
                        // the viewer at the tapped photo; tapping the second thumbnail passes
                        // cur_index 1.
                        final int indexture = i;
                        photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, PhotoViewerActivity.class);
                                intent.putExtra("cur_index", indexture);
                                intent.putExtra("photo_url_array", photoUrls);
                                context.startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                // With no images, all three slots are hidden so a recycled row does not keep
                // another comment's photos.
                binding.listPhoto1.setVisibility(View.GONE);
                binding.listPhoto2.setVisibility(View.GONE);
                binding.listPhoto3.setVisibility(View.GONE);
            }

            //长按事件
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read at press time via getAdapterPosition, so it reflects
                    // inserts or deletes made since binding; RecyclerView gives NO_POSITION for a
                    // row being removed. The handler always returns true, consuming the long-press
                    // even with no listener.
                    if (itemClickListener != null) {
                        itemClickListener.OnItemLongClickListener(holder.getAdapterPosition());
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stops the RecyclerView's children from taking focus; this is reapplied each time a
        // holder is created.
        parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            //路书详情Header
            headerBinding = DataBindingUtil.inflate(from, R.layout.route_info_header, parent, false);
            // Keeps this binding for getHeaderBinding; a newly created header replaces the
            // previous reference.
            return new HeaderViewHolder(headerBinding);
        } else {
            //路书评论Item
            RouteInfoAdapterItemBinding itemBinding = DataBindingUtil.inflate(from, R.layout.route_info_adapter_item, parent, false);
            return new ItemViewHolder(itemBinding);
        }
    }

    public void setCommentHandle(CommentReplyListener commentHandle) {
        this.commentHandle = commentHandle;
    }

    //长按事件
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setRouteInfoTitleHandle(RouteClickListener titleHandle) {
        this.titleHandle = titleHandle;
    }

    /**
     * With clear true, the list is emptied and refreshed first, then the new entries are appended.
     * A second refresh runs only when the list has entries. The list must be non-null, since
     * addAll dereferences it.
     */
    public void updateCommentData(List<DorrorixComment> list, boolean clear) {
        if (clear) {
            getItemCount();
            comments.clear();
            notifyDataSetChanged();
        }
        getItemCount();
        comments.addAll(list);
        if (!list.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the route reference, updates the existing title model in place and rebinds every
     * row, comments included.
     */
    public void updateTitleData(Dorrorix dorrorix) {
        this.dorrorix = dorrorix;
        titleModel.updateData(dorrorix);
        notifyDataSetChanged();
    }

    /**
     * Holds the comment row binding, so onBindViewHolder can set variables without looking up
     * views.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private RouteInfoAdapterItemBinding binding;

        private RouteInfoAdapterItemBinding getBinding() {
            return binding;
        }

        private ItemViewHolder(RouteInfoAdapterItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private RouteInfoHeaderBinding binding;

        private RouteInfoHeaderBinding getBinding() {
            return binding;
        }

        /**
         * Map and altitude heights are recomputed on every layout change of the header.
         */
        private HeaderViewHolder(RouteInfoHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    LinearLayout.LayoutParams mapLayoutLayoutParams = (LinearLayout.LayoutParams) HeaderViewHolder.this.binding.mapViewLayout.getLayoutParams();
                    // The map height keeps a 280:640 ratio to the display width minus 20dp. With a
                    // width of 1080px and 20dp as 60px, that is 1020*280/640 = 446 after integer
                    // division.
                    final int routeHeight = (AppPreferences.getInstance().getDisplayWidth() - DensityUtils.dp2px(20.0F)) * 280 / 640;
                    mapLayoutLayoutParams.height = routeHeight;
                    // setLayoutParams requests a new layout, so it is skipped while the view is
                    // mid-layout; the height is already written to the params object, which the
                    // next pass uses.
                    if (!ViewCompat.isInLayout(HeaderViewHolder.this.binding.mapView)) {
                        HeaderViewHolder.this.binding.mapViewLayout.setLayoutParams(mapLayoutLayoutParams);
                    }
                    RelativeLayout.LayoutParams altitudeImgParams = (RelativeLayout.LayoutParams) HeaderViewHolder.this.binding.altitudeImage.getLayoutParams();
                    // The altitude strip is 45/160 of the map height, so 446*45/160 = 125.
                    altitudeImgParams.height = routeHeight * 45 / 160;
                    if (!ViewCompat.isInLayout(HeaderViewHolder.this.binding.altitudeImage)) {
                        HeaderViewHolder.this.binding.altitudeImage.setLayoutParams(altitudeImgParams);
                    }
                }
            });
        }
    }

    /**
     * Receives the adapter position of a long-pressed comment row with the header slot counted, so
     * position 1 is the first comment.
     */
    public interface ItemClickListener {
        void OnItemLongClickListener(int position);
    }
}
