/*
 * Builds analytics Behavior records for one content category, such as routes, topics, clubs or
 * news, with a fixed item prefix per category. Each action method calls createBehavior, which
 * fills in location, amount and count, then applies the action. When no user is signed in, a
 * single shared NonOperateBehavior is returned instead, so callers can chain calls the same way.
 * shareBehavior turns a numeric share-platform code into a media type and chains share, item,
 * media, an optional trace and submit.
 */
package im.xingzhe.ali.behavior;

import android.content.Intent;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.text.TextUtils;

/**
 * 为省去写入 position, pos_type 这些固定的 Property
 * 以及实现内存共享做的封装
 */
public class AppBehavior {

    /**
     * Shared across every AppBehavior instance and every category. Created lazily while signed out
     * and set back to null once a signed-in call happens.
     */
    private static Behavior emptyBehavior;

    /**
     * Category tag that BehaviorInner puts in front of each item id, chosen by the static factory
     * methods.
     */
    private String prefix;

    AppBehavior(String prefix) {
        this.prefix = prefix;
    }

    private Behavior createBehavior() {

        // Sign-in is checked on every call, so each returned Behavior reflects the state at the
        // moment the action method was called.
        if (!App.getContext().isUserSignin()) {
            // 推荐采用单例对象降低内存开销
            if (emptyBehavior == null) {
                emptyBehavior = new NonOperateBehavior();
            }
            return emptyBehavior;
        } else {
            emptyBehavior = null;
        }

        // A signed-in call always gets a new BehaviorInner, so chained settings never leak between
        // events.
        Behavior behavior = new BehaviorInner(prefix);

        LatLng latLng = SharedManager.getInstance().getCurLatLngWithMP();
        // A coordinate is used only when both latitude and longitude are non-zero. Otherwise the
        // city name is recorded as the "city" property if one is known, and if neither is known no
        // location is set at all.
        if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
            behavior.positionType("ll");
            behavior.position(latLng.longitude + ":" + latLng.latitude);
        } else {
            String city = SharedManager.getInstance().getCurCityWithMP();
            if (city != null) {
                behavior.property("city", city);
            }
        }

        // Every event starts with amount 0 and count 1. A caller can change these later in the
        // chain.
        behavior.amount(0);

        behavior.count(1);

        return behavior;
    }

    public static AppBehavior route() {
        return new AppBehavior("dorrorix");
    }

    public static AppBehavior topic() {
        return new AppBehavior("topic");
    }

    public static AppBehavior routeSet() {
        return new AppBehavior("dorrorix_collection");
    }

    public static AppBehavior coupon() {
        return new AppBehavior("acoupon");
    }

    public static AppBehavior club() {
        return new AppBehavior("team");
    }

    public static AppBehavior news() {
        return new AppBehavior("news");
    }

    public static AppBehavior competition() {
        return new AppBehavior("competition");
    }
    
    public static AppBehavior activity() {
        return new AppBehavior("activity");
    }
    
    public Behavior view() {
        return createBehavior().view();
    }

    public Behavior click() {
        return createBehavior().click();
    }

    public Behavior searchClick() { return createBehavior().searchClick(); }

    public Behavior collect() {
        return createBehavior().collect();
    }

    public Behavior uncollect() {
        return createBehavior().uncollect();
    }

    public Behavior comment() {
        return createBehavior().comment();
    }
    
    public Behavior download() {
        return createBehavior().download();
    }
    
    public Behavior create() {
        return createBehavior().create();
    }
    
    public Behavior share() {
        return createBehavior().share();
    }
    
    public Behavior use() {
        return createBehavior().use();
    }
    
    public Behavior join() {
        return createBehavior().join();
    }

    public Behavior consume() {
        return createBehavior().consume();
    }

    /**
     * Reads the "trace_id" extra. Returns null when the intent is null or the extra is missing.
     */
    public static final String getTraceId(Intent intent) {
        return intent != null ? intent.getStringExtra("trace_id") : null;
    }

    public static final void shareBehavior(int platform, AppBehavior behavior, String actId) {
        shareBehavior(platform, behavior, null, actId);
    }

    /**
     * Platform codes 0–4 and 7 map to a media type. Any other code, such as 5, leaves mediaType
     * null and nothing is built or submitted.
     */
    public static final void shareBehavior(int platform, AppBehavior behavior, String traceId, String actId) {
        String mediaType = null;

        switch (platform) {
            case 0:
                mediaType = Behavior.MEDIA_TYPE_QQ;
                break;
            case 1:
                mediaType = Behavior.MEDIA_TYPE_QQ_ZONE;
                break;
            case 2:
                mediaType = Behavior.MEDIA_TYPE_WECHAT;
                break;
            case 3:
                mediaType = Behavior.MEDIA_TYPE_WECHAT_CIRCLE;
                break;
            case 4:
                mediaType = Behavior.MEDIA_TYPE_SINA;
                break;
            case 7:
                mediaType = "others";
                break;
        }

        if (mediaType != null) {
            Behavior bhv = behavior.share().item(actId).media(mediaType);
            // The trace is added only when one is supplied. The three-argument overload always
            // passes null here.
            if (traceId != null) {
                bhv.trace(traceId);
            }
            bhv.submit();
        }
    }

    /**
     * The Behavior used for signed-in users. It adds the category prefix to item ids.
     */
    private static class BehaviorInner extends DefaultBehavior {

        private String prefix;

        public BehaviorInner(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Behavior item(String item_id) {
            // Prefix "dorrorix" with id "42" gives "dorrorix-42". A null or empty id gives just "dorrorix".
            String itemWithRefix =  prefix + (TextUtils.isEmptyOrNull(item_id) ? "" : ("-" + item_id));
            return super.item(itemWithRefix);
        }

        /**
         * Overrides submit with an empty body, so the submit call in shareBehavior has no effect
         * on this type.
         */
        @Override
        public void submit() {
        }
    }
}
