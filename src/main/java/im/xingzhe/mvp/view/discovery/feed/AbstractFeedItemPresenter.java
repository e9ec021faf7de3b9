/*
 * Base for presenters that each render one type of discovery feed item inside a RecyclerView. The
 * adapter picks a presenter with isMatched, which compares the item's type code with getType. It
 * then creates holders through createViewHolder and binds them through onBindViewHolder. Binding
 * runs the subclass's bindViewHolder and then wires the item and tag click listeners. Each click
 * reports events before calling the subclass hook, and each bind uploads a view behavior on a
 * background thread. Static helpers are shared by the subclasses: image loading tuned per type,
 * avatar medals, and a stack of up to three participant avatars.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import im.xingzhe.R;
import im.xingzhe.ali.behavior.AppBehavior;
import im.xingzhe.common.config.GlideApp;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.model.json.discovery.FeedItemContent;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.DiscoveryHelper;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.util.UserAvatarUtil;
import im.xingzhe.util.image.bitmaptransformation.RoundedCornersWithBorder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class AbstractFeedItemPresenter<V extends RecyclerView.ViewHolder, T> implements FeedItemPresenter {

    @Override
    public boolean isMatched(Object item) {
        // An item matches only when it is a DiscoveryFeedItem whose type code equals this
        // presenter's getType; any other object is rejected.
        return (item instanceof DiscoveryFeedItem)
                && ((DiscoveryFeedItem) item).getType() == getType();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The inflater comes from the parent's context, so inflated layouts pick up that context's
        // theme.
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final Object object) {
        // These casts are unchecked; they rely on the adapter sending this presenter only holders
        // it created and items that isMatched accepted.
        bindViewHolder((V) holder, (T) object);

        // Listeners are replaced on every bind, so a recycled holder always acts on the object it
        // currently shows. The position is read when the click happens, not when the item is
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting runs before the subclass hook, so events are sent even when
                // onItemClick starts another activity.
                beforeItemClick(v.getContext(), holder.getAdapterPosition(), object);
                onItemClick((V) holder, (T) object);
            }
        });

        // Not every item layout has a tag view; when it is absent, no tag listener is set and
        // onTagClick is never called.
        final View tagView = holder.itemView.findViewById(R.id.discovery_item_tag);
        if (tagView != null) {
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (object instanceof DiscoveryFeedItem) {
                        DiscoveryHelper.reportTagEvent(tagView.getContext(), (DiscoveryFeedItem) object);
                    }
                    onTagClick((V) holder, (T) object);
                }
            });
        }

        if (object instanceof DiscoveryFeedItem) {
            // This runs on every bind, so an item scrolled back into view uploads a view behavior
            // again.
            updateViewBehaviorOnBackground((DiscoveryFeedItem) object);
        }
    }

    /**
     * Numeric feed type handled by this presenter; it is also passed to showImageForType to choose
     * the image settings.
     */
    abstract int getType();

    protected abstract void bindViewHolder(V holder, T item);

    protected abstract V createViewHolder(LayoutInflater inflater, ViewGroup parent);

    /**
     * Both hooks do nothing by default; subclasses override only the clicks they handle.
     */
    void onItemClick(V holder, T item) {
    }

    void onTagClick(V holder, T item) {
    }

    /**
     * Order of work: a generic item event, then an advertisement event given the position shifted
     * down by two, then the click behavior. Objects that are not DiscoveryFeedItem report nothing.
     */
    void beforeItemClick(Context context, int position, Object object) {
        if (object instanceof DiscoveryFeedItem) {
            DiscoveryFeedItem item = (DiscoveryFeedItem) object;

            DiscoveryHelper.reportItemEvent(context, item);

            // 广告上报
            DiscoveryHelper.reportAdvertisementEvent(context, position - 2, item);

            // 行为上报
            uploadClickBehavior(item);
        }
    }

    private void updateViewBehaviorOnBackground(DiscoveryFeedItem item) {
        // Runs uploadViewBehavior on the io scheduler. Every subscriber callback is empty, so the
        // result is dropped and any exception thrown by the upload is swallowed by onError.
        Observable.just(item)
                .map(new Func1<DiscoveryFeedItem, Boolean>() {
                    @Override
                    public Boolean call(DiscoveryFeedItem item) {
                        uploadViewBehavior(item);
                        return true;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                    }
                });
    }

    /**
     * 上报 行为, 在后台进行
     */
    private void uploadViewBehavior(DiscoveryFeedItem feedItem) {
        AppBehavior behavior = null;
        int type = feedItem.getType();
        FeedItemContent item = feedItem.getItem();

        // Maps the feed type code to a behavior category; the comments on each case name the
        // content kind.
        switch (type) {
            // 话题
            case 0:
                behavior = AppBehavior.topic();
                break;

            // 路线
            case 2:
                behavior = AppBehavior.route();
                break;

            // 路书集
            case 10:
                behavior = AppBehavior.routeSet();
                break;

            // 资讯
            case 3:
                behavior = AppBehavior.news();
                break;

            // 赛事
            case 6:
                behavior = AppBehavior.competition();
                break;

            // 俱乐部
            case 7:
                behavior = AppBehavior.club();
                break;

            // 活动
            case 8:
                behavior = AppBehavior.activity();
                break;

            // 优惠券
            case 9:
                behavior = AppBehavior.coupon();
                break;
        }

        // 上报行为
        if (behavior != null) {
            behavior.view()
                    .item(String.valueOf(item.getId()))
                    .trace(feedItem.getTraceId())
                    .submit();
        }
    }

    private void uploadClickBehavior(DiscoveryFeedItem feedItem) {
        AppBehavior behavior = null;
        int type = feedItem.getType();
        FeedItemContent item = feedItem.getItem();

        // Same mapping as the view upload, except that types 2 and 8 leave behavior null, so
        // clicks on those items submit no click behavior here.
        switch (type) {
            case 0:
                behavior = AppBehavior.topic();
                break;

            case 2:
                break;

            case 10:
                behavior = AppBehavior.routeSet();
                break;

            case 3:
                behavior = AppBehavior.news();
                break;

            case 6:
                behavior = AppBehavior.competition();
                break;

            case 7:
                behavior = AppBehavior.club();
                break;

            case 8:
                break;

            case 9:
                behavior = AppBehavior.coupon();
                break;
        }

        // 上报行为
        if (behavior != null) {
            behavior.click()
                    .item(String.valueOf(item.getId()))
                    .trace(feedItem.getTraceId())
                    .submit();
        }
    }

    /**
     * Splits a ';'-separated URL list. Null or empty input returns null rather than an empty
     * array. For example, "a.jpg;b.jpg" gives two entries, and "a.jpg;" gives one because split
     * drops trailing empty strings.
     */
    static String[] getPicUrls(String picUrls) {
        String[] urls = null;

        if (picUrls != null && picUrls.length() != 0) {
            urls = picUrls.split(";");
        }
        return urls;
    }

    /**
     * Loads the first URL of a ';'-separated list into the view, with a server-side size suffix,
     * placeholder and corner style chosen by type. For example, type 7 with "a.jpg;b.jpg" loads
     * "a.jpg!club.sm" with rounded, bordered corners.
     */
    static void showImageForType(int type, String imageUrl, ImageView imageView) {
        Context context = imageView.getContext();
        int borderColor = context.getResources().getColor(R.color.image_inner_border_color);
        int placeHolderIcon = R.drawable.ic_placeholder;
        String urlSuffix = "!newsThumb";
        int radius = 4;
        // Defaults used by any case that does not override them: the "!newsThumb" suffix, the
        // generic placeholder, a 4dp radius and a 0.5dp border. Types 3, 4 and 11 keep the default
        // suffix; types 7 and 8 keep the default placeholder.
        boolean withBorder = true;

        switch (type) {
            case 0:
                urlSuffix = "!/both/251x251/quality/75";
                placeHolderIcon = R.drawable.bg_discovery_feed_image_default;
                break;

            case 2:
                urlSuffix = "!dorrorixThumb";
                placeHolderIcon = R.drawable.ic_discovery_feed_route_placeholder;
                break;

            case 3:
            case 4:
            case 11:
                placeHolderIcon = R.drawable.bg_discovery_feed_image_default;
                break;

            case 5:
            case 10:
                urlSuffix = "!dorrorixThumb";
                placeHolderIcon = R.drawable.bg_discovery_feed_image_default;
                break;

            case 6:
                urlSuffix = "?imageView2/1/w/690/h/274/format/jpg/interlace/1";
                placeHolderIcon = R.drawable.bg_discovery_feed_image_default;
                break;

            case 7:
                urlSuffix = "!club.sm";
                break;

            // 活动
            case 8:
                urlSuffix = "!activity.banner";
                break;

            case 9:
                urlSuffix = "!shopList";
                placeHolderIcon = R.drawable.bg_discovery_feed_image_default;
                break;

            default:
                // Unlisted types get no suffix and no rounding or border, so only CenterCrop
                // applies.
                urlSuffix = null;
                placeHolderIcon = R.drawable.bg_discovery_feed_image_default;
                radius = 0;
                withBorder = false;
                break;
        }

        String[] urls = getPicUrls(imageUrl);
        if (urlSuffix == null) {
            urlSuffix = "";
        }

        // CenterCrop is added first so the corners are cut from the already cropped bitmap,
        // matching the view's bounds.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        transformations.add(new CenterCrop());
        if (withBorder) {
            transformations.add(new RoundedCornersWithBorder(
                    context,
                    DensityUtil.dp2px(0.5f),
                    borderColor,
                    DensityUtil.dp2px(radius)));
        } else if (radius > 0) {
            transformations.add(new RoundedCorners(DensityUtil.dp2px(radius)));
        }
        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(transformations);

        GlideApp.with(context)
                .load((urls != null && urls.length > 0) ? (urls[0] + urlSuffix) : null)
                .transform(transformation)
                .placeholder(placeHolderIcon)
                .error(placeHolderIcon)
                .fallback(placeHolderIcon)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide keeps its default handling of setting
                    // the error or loaded drawable on the view.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * A no-op when the layout has no medal container. A null user passes null for every medal
     * field instead of failing.
     */
    static void setAvatarMedals(RecyclerView.ViewHolder holder, DiscoveryFeedItem.User user) {
        ViewGroup mLayoutMedalContainer = holder.itemView.findViewById(R.id.medal_container_layout);

        if (mLayoutMedalContainer != null) {
            String medal = (user != null) ? user.getMedal() : null;
            MedalUtil.showAvatarMedal(medal,
                    mLayoutMedalContainer,
                    null, false,
                    holder.itemView.getContext(),
                    (user != null) ? user.getUserAvatarMedals() : null,
                    (user != null) ? user.getLicenseNumberColor() : null,
                    (user != null) ? user.getLicenseNumberSkin() : null);
        }
    }

    /**
     * Fills the LinearLayout with up to three small avatars, reusing existing child views and
     * removing surplus ones. On a null or empty list the existing children are left as they are.
     */
    static void setAvatarList(List<String> users, LinearLayout avatars) {
        if (users != null && !users.isEmpty()) {
            int size = users.size();
            Context context = avatars.getContext();

            // 头像间隙间隔
            int avatarSapce = DensityUtil.dp2px(context, -8);
            int avatarSize = DensityUtil.dp2px(context, 24);

            // 最多显示的头像个数
            int MAX_AVATAR = 3;
            int strokeWidth = DensityUtil.dp2px(1);
            for (int i = 0; i < MAX_AVATAR; i++) {
                ImageView view = (ImageView) avatars.getChildAt(i);
                if (i < size) {
                    if (view == null) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                        view = new ImageView(context);

                        // The stroke background shows around the image because of the 1dp padding
                        // set just below.
                        params.leftMargin = (i > 0) ? avatarSapce : 0;
                        view.setBackgroundResource(R.drawable.bg_discovery_small_avatar_stroke);
                        view.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                        avatars.addView(view, params);
                    } else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = (i > 0) ? avatarSapce : 0;
                        view.setLayoutParams(layoutParams);
                    }

                    UserAvatarUtil.getInstance().setUserAvatarUrl(view, users.get(i));
                } else {
                    if (view != null) {
                        avatars.removeView(view);
                        // Removing a child shifts the later children down, so the same index is
                        // checked again. For example, with three children and one user: index 1 is
                        // removed twice, then index 1 is empty, index 2 is empty, and the loop
                        // ends with one child.
                        --i;
                    }
                }
            }
        }
    }
}
