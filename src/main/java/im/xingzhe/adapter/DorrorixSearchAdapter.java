/*
 * Fills the rows of a search-result list of Dorrorix items. getView inflates a row or reuses a
 * recycled one, and keeps the row's views in a ViewHolder filled by ButterKnife. It then binds the
 * map image, type icon, title, server id, owner name, distance and counts from the item at that
 * position. getCount and getItem read straight from the shared list. getView sets the inherited
 * loadingMore flag before calling onLoadEndListener, so only one request is made while that flag
 * stays true. Two image option sets are built once in the constructor and reused for every row.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.UserProfileActivity;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.User;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.LogUtil;

import java.util.List;

/**
 * Binds a list of Dorrorix items to search-result rows and asks for the next page when the user
 * scrolls near the end. The list is held by reference, so the caller's later changes to it show up
 * here.
 */
public class DorrorixSearchAdapter extends LoadMoreAdapter {

    /**
     * Backing list for every position-based method. It must not be null, since getCount and
     * getItem call it directly.
     */
    private List<Dorrorix> lushus;

    /**
     * Used to read the km unit string and to start UserProfileActivity when a row's owner is
     * tapped.
     */
    private Context context;

    private DisplayImageOptions mapOptions;
    private DisplayImageOptions avatarOptions;

    public DorrorixSearchAdapter(Context context, List<Dorrorix> lushus) {
        this.lushus = lushus;
        this.context = context;

        // Map images show summary_default_map while loading, for an empty URI and on failure. They
        // are cached in memory and on disk and decoded as RGB_565.
        mapOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.summary_default_map)
                .showImageForEmptyUri(R.drawable.summary_default_map)
                .showImageOnFail(R.drawable.summary_default_map)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Avatars have no loading placeholder. They fall back to v1_profile_photo_2x for an empty
        // URI or a failed load, and are drawn with corners rounded by 16 dp converted to pixels.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.v1_profile_photo_2x)
                .showImageOnFail(R.drawable.v1_profile_photo_2x)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dpToPx(16.0F)))
                .build();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // request the next page when close to the end of the list
        if (loadMoreEnabled) {
            if (!loadingMore && onLoadEndListener != null) {
                // Triggers on the last two positions: with 10 items, positions 8 and 9 ask for
                // more. With two items or fewer, size - 2 is 0 or below, so any position
                // qualifies.
                if (position >= lushus.size() - 2) {
                    // Set before the callback so that rows bound while the page is loading do not
                    // ask again.
                    loadingMore = true;
                    onLoadEndListener.onLoadEnd();
                }
            }
        }
        ViewHolder holder;
        if (null == convertView){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dorrorix_search_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // resize holder.mapView height
            int width = UserManager.getInstance().getScreenWidth();
            // Keeps a 640:280 width-to-height ratio against the screen width. For a 1080 px wide
            // screen, 1080 * 280 / 640 gives 472 after integer division.
            int height = width * 280 / 640;
            // Done only when the row is inflated; recycled rows keep the size set here.
            holder.mapView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        } else {
            // The tag stored on inflation carries the holder back for a recycled row, so its views
            // are not looked up again.
            holder = (ViewHolder) convertView.getTag();
        }

        final Dorrorix dorrorix = (Dorrorix) getItem(position);
        // A null item skips all binding and returns the row unchanged.
        if (null != dorrorix) {
            // avatar
            ImageLoader.getInstance().displayImage(dorrorix.getUserAvatar(), holder.avatarView, avatarOptions);

            // dorrorix type icon
            if (dorrorix.getServerType() == 1) {
                // Server type 1 gets cat_lordevio; every other value, including 0, gets cat_path.
                holder.dorrorixIcon.setImageResource(R.drawable.cat_lordevio);
            } else {
                holder.dorrorixIcon.setImageResource(R.drawable.cat_path);
            }

            // The title comes from the Dorrorix title, then the file name, then the empty string.
            String title = "";
            if (!Strings.isNullOrEmpty(dorrorix.getTitle())) {
                title = dorrorix.getTitle();
            }
            if (!Strings.isNullOrEmpty(dorrorix.getFileName()) && Strings.isNullOrEmpty(title)) {
                title = dorrorix.getFileName();
            }

            // dorrorix map image
            showMapImage(dorrorix, holder.mapView);

            // dorrorix map title
            holder.titleView.setText(title);
            // Prefixes the server id with "#", so an id of 42 shows as "#42".
            holder.serverIdView.setText("#" + dorrorix.getServerId());
            // A user id of 0 or less leaves the name blank and makes the row not clickable.
            if (dorrorix.getUserId() <= 0) {
                holder.usernameView.setText("");
                // Only clickability is turned off here. A listener attached during an earlier
                // binding stays on the view, but a view that is not clickable does not get clicks.
                holder.touserView.setClickable(false);
            } else if (dorrorix.getUserId() == UserManager.getInstance().getUserId()) {
                // For the signed-in user's own items, the name comes from the signed-in User
                // rather than from the item, and the text is grey and not clickable.
                User user = App.getInstance().getSigninUser();
                if (null == user) {
                    holder.usernameView.setText("");
                } else {
                    holder.usernameView.setText(user.getName());
                }
                holder.usernameView.setTextColor(Color.parseColor("#9e9e9e"));
                holder.touserView.setClickable(false);

            } else {
                holder.usernameView.setText(dorrorix.getUsername());
                holder.usernameView.setTextColor(Color.parseColor("#738ffe"));
                // Turns clickability back on, because the other two branches turn it off on a
                // recycled row.
                holder.touserView.setClickable(true);
                // The new listener captures this binding's final dorrorix, so each bind replaces
                // the one left by the row's previous item.
                holder.touserView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent it = new Intent(context, UserProfileActivity.class);
                        // Passes the owner's id under the "user_id" key.
                        it.putExtra("user_id", dorrorix.getUserId());
                        context.startActivity(it);

                    }
                });
            }

            // distance
            holder.distanceText.setText(
                    DistanceFormatUtil.formatMetersAsKm(dorrorix.getDistance()) + context.getString(R.string.unit_km));
            // The comment and download counts are shown as plain decimal numbers with no unit.
            holder.commentText.setText(String.valueOf(dorrorix.getCommentCount()));
            holder.downloadText.setText(String.valueOf(dorrorix.getDownloadCount()));
            // GONE removes the like icon from the layout entirely for items that are not
            // collected.
            holder.likeIcon.setVisibility(dorrorix.isCollected() ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the item when the
        // list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws, as List.get does.
        return lushus.get(position);
    }

    @Override
    public int getCount() {
        return lushus.size();
    }

    private void showMapImage(Dorrorix dorrorix, ImageView imageView) {
        String path = dorrorix.getImageUrl();
        // Logs on every bind, including when the path is null.
        LogUtil.log(getClass().getSimpleName() + " dorrorix image path = " + path);
        // 使用本地缓存
        ImageLoader.getInstance().displayImage(path, imageView, mapOptions);
    }

    /**
     * Holds one row's views. ButterKnife.inject in the constructor fills the annotated fields
     * through the generated injector, and itemView keeps the row itself.
     */
    public class ViewHolder {

        @InjectView(R.id.avatarView)
        ImageView avatarView;
        @InjectView(R.id.dorrorixIcon)
        ImageView dorrorixIcon;
        @InjectView(R.id.titleView)
        TextView titleView;
        @InjectView(R.id.serverIdView)
        TextView serverIdView;
        @InjectView(R.id.mapView)
        ImageView mapView;
        @InjectView(R.id.touserView)
        LinearLayout touserView;
        @InjectView(R.id.usernameView)
        TextView usernameView;
        @InjectView(R.id.distanceText)
        TextView distanceText;
        @InjectView(R.id.commentText)
        TextView commentText;
        @InjectView(R.id.downloadText)
        TextView downloadText;
        @InjectView(R.id.likeIcon)
        ImageView likeIcon;

        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.inject(this, this.itemView);
        }
    }

}
