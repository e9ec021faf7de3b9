/*
 * Base class for the discovery feed renderers. Each subclass claims one feed type number, and the
 * adapter calls isMatched, onCreateViewHolder and onBindViewHolder through the FeedItemRenderer
 * interface. Binding first runs the subclass bindItem. It then wires the row and its optional tag
 * view to the onItemClicked and onTagClicked hooks, and finally reports a view event off the main
 * thread. Click and view reports pick a BehaviorTracker from the item type, and some types are
 * reported on view but not on click. Static helpers shared by the subclasses show medals, a row of
 * up to three avatars, and a Glide-loaded picture styled by feed type.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import im.xingzhe.R;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.common.config.GlideApp;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.model.json.discovery.FeedItemContent;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.image.bitmaptransformation.RoundedCornersWithBorderTransformation;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 各个业务的抽象类
 */

public abstract class AbstractFeedDelegate<V extends RecyclerView.ViewHolder, T> implements FeedItemRenderer {

    @Override
    public boolean isMatched(Object data) {
        // An item matches only when it is a DiscoveryFeedItem whose type equals this delegate's
        // getFeedType. Anything else, null included, is rejected, so the adapter can safely ask
        // every delegate in turn.
        return (data instanceof DiscoveryFeedItem) && (((DiscoveryFeedItem) data).getType() == getFeedType());
    }

    /**
     * Feed type number this delegate handles. The shown subclasses also pass it to loadPicture to
     * pick the picture style.
     */
    abstract int getFeedType();

    abstract protected V createViewHolder(LayoutInflater inflater, ViewGroup parent);

    @Override
    final public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Final, so subclasses only supply createViewHolder. The inflater is built from the
        // parent's context.
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    /**
     * The casts are unchecked. They hold because the adapter only calls this with data that
     * isMatched accepted and with a holder created by the same delegate.
     */
    @Override
    final public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object data) {
        // binding as common
        bindItem((V) viewHolder, (T) data);
        // Listeners are replaced on every bind, so a recycled row always acts on the data it
        // currently shows. The click report runs before the subclass hook, so it is sent even when
        // the hook starts another screen.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not bind time, although trackItemClick does
                // not use it.
                trackItemClick(view.getContext(), viewHolder.getAdapterPosition(), data);

                AbstractFeedDelegate.this.onItemClicked((V) viewHolder, (T) data);
            }
        });

        // The tag view is optional per layout. When a layout lacks it, tag clicks are never wired.
        View viewTag = viewHolder.itemView.findViewById(R.id.discovery_item_tag);
        if (viewTag != null) {
            viewTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AbstractFeedDelegate.this.onTagClicked((V) viewHolder, (T) data);
                }
            });
        }

        // Each bind sends a view report, so a row that scrolls out and back in is reported again.
        if (data instanceof DiscoveryFeedItem) {
            reportViewAsync((DiscoveryFeedItem) data);
        }
    }

    /**
     * trackView runs inside map on an io thread so the report does not block binding. The
     * subscriber ignores the result and swallows any error, so a failed report never reaches the
     * list.
     */
    private void reportViewAsync(final DiscoveryFeedItem data) {
        Observable.just(data).map(new Func1<DiscoveryFeedItem, Boolean>() {
            @Override
            public Boolean call(DiscoveryFeedItem discoveryFeedItem) {
                trackView(data);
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

    protected abstract void bindItem(V viewHolder, T item);

    /**
     * 点击模块
     */
    void onItemClicked(V viewHolder, T item) {

    }

    /**
     * 点击标签
     */
    void onTagClicked(V viewHolder, T item) {

    }

    /**
     * Only the data's type and ids are used; the context and position are accepted but not read.
     * Data that is not a DiscoveryFeedItem is ignored.
     */
    void trackItemClick(Context context, int position, Object data) {
        if (data instanceof DiscoveryFeedItem) {
            trackClick((DiscoveryFeedItem) data);
        }
    }

    /**
     * Types 2, 5, 8, 11 and any unknown type send no click report. The others map to their tracker
     * and send the item id as a string together with the trace id. The item must be non-null for
     * the tracked types.
     */
    private void trackClick(DiscoveryFeedItem data) {
        int type = data.getType();
        FeedItemContent item = data.getItem();
        BehaviorTracker tracker;
        switch (type) {
            case 0:
                tracker = BehaviorTracker.topic();
                break;
            case 2:
                tracker = null;
                break;
            case 3:
                tracker = BehaviorTracker.news();
                break;
            case 5:
                tracker = null;
                break;
            case 6:
                tracker = BehaviorTracker.competition();
                break;
            case 9:
                tracker = BehaviorTracker.coupon();
                break;
            case 7:
                tracker = BehaviorTracker.club();
                break;
            case 10:
                tracker = BehaviorTracker.routeSet();
                break;
            case 8:
                tracker = null;
                break;
            case 11:
                tracker = null;
                break;
            default:
                tracker = null;
        }
        if (tracker != null) {
            tracker.click().item(String.valueOf(item.getId())).trace(data.getTraceId()).submit();
        }
    }

    /**
     * Uses the same mapping as trackClick, except that type 2 reports through route and type 8
     * through activity, so those two are counted on view only. Runs on an io thread from
     * reportViewAsync.
     */
    private void trackView(DiscoveryFeedItem data) {
        int type = data.getType();
        FeedItemContent item = data.getItem();
        BehaviorTracker tracker;
        switch (type) {
            case 0:
                tracker = BehaviorTracker.topic();
                break;
            case 2:
                tracker = BehaviorTracker.route();
                break;
            case 3:
                tracker = BehaviorTracker.news();
                break;
            case 5:
                tracker = null;
                break;
            case 6:
                tracker = BehaviorTracker.competition();
                break;
            case 9:
                tracker = BehaviorTracker.coupon();
                break;
            case 7:
                tracker = BehaviorTracker.club();
                break;
            case 10:
                tracker = BehaviorTracker.routeSet();
                break;
            case 8:
                tracker = BehaviorTracker.activity();
                break;
            case 11:
                tracker = null;
                break;
            default:
                tracker = null;
        }
        if (tracker != null) {
            tracker.view().item(String.valueOf(item.getId())).trace(data.getTraceId()).submit();
        }
    }

    /**
     * Does nothing when the row layout has no medal container. A null user passes null for every
     * medal field rather than failing.
     */
    static void showMedal(RecyclerView.ViewHolder viewHolder, DiscoveryFeedItem.User user) {
        // set user avatar medal
        ViewGroup medalContainer = viewHolder.itemView
                .findViewById(R.id.medal_container_layout);
        if (null != medalContainer) {
            AvatarMedals.showAvatarMedal(user != null ? user.getMedal() : null,
                    medalContainer, user != null ? user.getPlateNum() : null,
                    false, viewHolder.itemView.getContext(),
                    user != null ? user.getUserAvatarMedals() : null,
                    user != null ? user.getLicenseNumberSkin() : null,
                    user != null ? user.getLicenseNumberColor() : null);
        }
    }

    /**
     * Shows at most three avatars in the container, reusing existing ImageView children and
     * removing extra ones. A null or empty list returns before touching the container, so earlier
     * children stay. Every child is cast to ImageView, so the container must hold only those.
     */
    static void showAvatars(List<String> avatars, LinearLayout avatarContainer) {
        if (avatars == null || avatars.isEmpty()) {
            return;
        }
        int total = avatars.size();
        Context context = avatarContainer.getContext();
        // The negative 8dp left margin makes each avatar after the first overlap its neighbour.
        // The first avatar gets zero.
        int leftMargin = DensityUtils.dp2px(context, -8);
        int avatarSize = DensityUtils.dp2px(context, 24);
        int padding = DensityUtils.dp2px(1);
        // getChildAt returns null past the last child, so missing slots are created on demand.
        // Example with three children and one avatar: at i=0 child 0 is reused. At i=1 child 1 is
        // removed and i steps back, so i=1 is checked again and the old child 2 is removed. Slots
        // 1 and 2 are then empty, and the loop ends with one child.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = (ImageView) avatarContainer.getChildAt(i);
            if (i < total) {
                if (imageView == null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize,
                            avatarSize);
                    imageView = new ImageView(context);
                    params.leftMargin = i > 0 ? leftMargin : 0;
                    imageView.setBackgroundResource(R.drawable.bg_discovery_small_avatar_stroke);
                    imageView.setPadding(padding, padding, padding, padding);
                    avatarContainer.addView(imageView, params);
                } else {
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // The margin is reassigned on reuse so the first slot stays flush and later
                    // slots overlap, whatever the child carried before.
                    params.leftMargin = i > 0 ? leftMargin : 0;
                    imageView.setLayoutParams(params);
                }
                UserDisplayHelper.getInstance().setUserAvatarUrl(imageView, avatars.get(i));
            } else if (imageView != null) {
                avatarContainer.removeView(imageView);
                // the next child moved into this index, check it again
                i--;
            }
        }
    }

    /**
     * Null or empty input yields null rather than an empty array. Otherwise the string is split on
     * ';', so "a.jpg;b.jpg" gives two entries. A lone ";" gives an empty array, because split
     * drops trailing empty strings.
     */
    static String[] splitPicUrls(String string) {
        if (null == string || 0 == string.length()) {
            return null;
        }
        return string.split(";");
    }

    /**
     * Loads the first url of a ';'-separated list into target with Glide, choosing the url suffix,
     * the drawable and the corner style from the feed type. Example: type 7 with "a.jpg;b.jpg"
     * loads "a.jpg!club.sm" with CenterCrop, 4dp rounded corners and a 0.5dp border, and uses
     * ic_placeholder as placeholder, error and fallback.
     */
    static void loadPicture(int type, String imageUrl, ImageView target) {
        final Context context = target.getContext();
        int borderColor = target.getContext().getResources().getColor(R.color.image_inner_border_color);
        // Default drawable for placeholder, error and fallback. Types 2, 7 and 8 override it
        // below.
        int error = R.drawable.bg_discovery_feed_image_default;
        String styleSuffix;
        int radiusDp = 4;
        boolean bordered = true;
        // Types 0, 3, 4 and 6 use the plain url. Types 2, 5, 10 and 11 use "!dorrorixThumb", and 7, 8
        // and 9 have their own suffixes. Unknown types get no suffix, no border and zero radius.
        if (type == 0) {
            styleSuffix = "";
        } else {
            styleSuffix = "!dorrorixThumb";
            switch (type) {
                case 2:
                    error = R.drawable.ic_discovery_feed_route_placeholder;
                    break;

                case 3:
                case 4:
                case 6:
                    styleSuffix = "";
                    break;

                case 5:
                case 10:
                case 11:
                    break;

                case 7:
                    error = R.drawable.ic_placeholder;
                    styleSuffix = "!club.sm";
                    break;

                case 8:
                    error = R.drawable.ic_placeholder;
                    styleSuffix = "!activity.banner";
                    break;

                case 9:
                    styleSuffix = "!shopList";
                    break;

                default:
                    radiusDp = 0;
                    bordered = false;
                    styleSuffix = null;
            }
        }

        final String[] urls = splitPicUrls(imageUrl);

        // CenterCrop comes first so corners are rounded on the already cropped bitmap. When
        // bordered is set, the border transformation also does the rounding.
        List bitmapTransformations = new ArrayList<>();
        bitmapTransformations.add(new CenterCrop());
        if (bordered) {
            bitmapTransformations.add(new RoundedCornersWithBorderTransformation(context,
                    DensityUtils.dp2px(0.5f), borderColor, DensityUtils.dp2px(radiusDp)));
        } else if (radiusDp > 0) {
            bitmapTransformations.add(new RoundedCorners(DensityUtils.dp2px(radiusDp)));
        }

        MultiTransformation<Bitmap> m = new MultiTransformation<>(bitmapTransformations);
        // Only the first url is loaded. With no usable url, url is null and Glide shows the
        // fallback drawable. The null suffix of an unknown type appends nothing.
        String url = urls != null && urls.length > 0 ? urls[0] + (styleSuffix != null ? styleSuffix : "") : null;

        GlideApp.with(context)
                .load(url)
                .transform(m)
                .placeholder(error)
                .error(error)
                .fallback(error)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                            boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(target);

    }

}
