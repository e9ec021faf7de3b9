/*
 * Builds tracking events for one content kind. Each static factory fixes an item-id prefix, and
 * every action method such as view() or share() calls buildBehavior() to get a fresh Behavior with
 * location, amount and count already set, then stamps the action on it. When no user is signed in,
 * buildBehavior() returns one shared NoopBehavior instead, so the caller's chained setters and
 * submit() have no effect. shareBehavior puts these steps together for sharing: it turns a numeric
 * target into a media type, sets the item and an optional trace id, then calls submit() on the
 * result.
 */
package im.xingzhe.ali.behavior;

import android.content.Intent;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.text.TextFormatUtils;

/**
 * 行为跟踪 类
 *
 */
public class BehaviorTracker {

    /**
     * Shared by every tracker instance. It holds the NoopBehavior handed out while signed out and
     * is cleared on each signed-in build, so a later sign-out creates a new one.
     */
    private static Behavior cachedBehavior;

    private String prefix;

    /**
     * The prefix is prepended to item ids by PrefixedBehavior. For example, prefix "dorrorix" and id
     * "42" give the item id "dorrorix-42".
     */
    BehaviorTracker(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Each factory returns a new tracker. Some prefixes differ from the method name, e.g. club()
     * uses "team" and route() uses "dorrorix", so item ids follow the prefix string, not the
     * method name.
     */
    public static BehaviorTracker news() {
        return new BehaviorTracker("news");
    }

    public static BehaviorTracker activity() {
        return new BehaviorTracker("activity");
    }

    public static BehaviorTracker competition() {
        return new BehaviorTracker("competition");
    }

    public static BehaviorTracker club() {
        return new BehaviorTracker("team");
    }

    public static BehaviorTracker route() {
        return new BehaviorTracker("dorrorix");
    }

    public static BehaviorTracker routeSet() {
        return new BehaviorTracker("dorrorix_collection");
    }

    public static BehaviorTracker topic() {
        return new BehaviorTracker("topic");
    }

    public static BehaviorTracker coupon() {
        return new BehaviorTracker("acoupon");
    }

    /**
     * 从链接跳转中, 获取 trace_id 字段.
     */
    public static final String getTraceId(Intent intent) {
        // Returns null both for a null intent and for an intent without a "trace_id" string extra.
        if (intent != null) {
            return intent.getStringExtra("trace_id");
        } else {
            return null;
        }
    }

    /**
     * 构建 Behavior 对象;
     *
     * 对于未登录用户, 只返回一个 "NoopBehavior" 用于过滤所有的操作;
     */
    private Behavior buildBehavior() {
        // 未登录用户不做任何行为记录
        if (!App.getContext().isUserSignin()) {
            if(cachedBehavior == null) {
                cachedBehavior = new NoopBehavior();
            }
            return cachedBehavior;
        }

        cachedBehavior = null;

        Behavior behavior = new PrefixedBehavior(this.prefix);
        // 获取定位经纬度
        LatLng latLng = AppPreferences.getInstance().getCurLatLngWithMP();
        // A zero latitude or longitude counts as no fix, so lat 0 falls through to the city.
        // Longitude comes first: lng 116.4 and lat 39.9 give position "116.4:39.9".
        if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
            behavior.positionType("ll").position(
                    latLng.longitude + ":" + latLng.latitude);
        } else {
            // 没有经纬度时, 记录当前城市
            String city = AppPreferences.getInstance().getCurCityWithMP();
            // If the city is null as well, the event carries no location property at all.
            if (city != null) {
                behavior.property("city", city);
            }
        }
        // String.valueOf(double) stores these as "0.0" and "1.0"; callers can overwrite them later
        // in the chain, since property() replaces by key.
        behavior.amount(0).count(1);//将这两个参数都设置为默认值
        return behavior;
    }

    /**
     * Every action method builds a new Behavior per call, so events never share properties; the
     * caller must chain item() and the other setters and call submit() itself.
     */
    public Behavior view() {
        return buildBehavior().view();
    }

    public Behavior click() {
        return buildBehavior().click();
    }

    public Behavior share() {
        return buildBehavior().share();
    }

    public Behavior create() {
        return buildBehavior().create();
    }

    public Behavior use() {
        return buildBehavior().use();
    }

    public Behavior join() {
        return buildBehavior().join();
    }

    public Behavior collect() {
        return buildBehavior().collect();
    }

    public Behavior uncollect() {
        return buildBehavior().uncollect();
    }

    public Behavior comment() {
        return buildBehavior().comment();
    }

    public Behavior download() {
        return buildBehavior().download();
    }

    public Behavior searchClick() {
        return buildBehavior().searchClick();
    }

    public Behavior consume() {
        return buildBehavior().consume();
    }

    public static final void shareBehavior(int shareTarget, BehaviorTracker appBehavior,
            String id) {
        shareBehavior(shareTarget, appBehavior, null, id);
    }

    // 记录分享的数据
    public static final void shareBehavior(int shareTarget, BehaviorTracker appBehavior,
            String traceId, String id) {
        // Only codes 0, 1, 2, 3, 4 and 7 map to a media type, e.g. 2 gives "wechat" and 7 gives
        // "others". Any other code leaves typeName null and records nothing.
        String typeName = null;
        switch (shareTarget) {
            case 0:
                typeName = Behavior.MEDIA_TYPE_QQ;
                break;
            case 1:
                typeName = Behavior.MEDIA_TYPE_QQ_ZONE;
                break;
            case 4:
                typeName = Behavior.MEDIA_TYPE_SINA;
                break;
            case 2:
                typeName = Behavior.MEDIA_TYPE_WECHAT;
                break;
            case 3:
                typeName = Behavior.MEDIA_TYPE_WECHAT_CIRCLE;
                break;
            case 7:
                typeName = "others";
                break;
            default:
                break;
        }
        if (typeName != null) {
            Behavior behavior = appBehavior.share().item(id).media(typeName);
            if (traceId != null) {
                behavior.trace(traceId);
            }
            behavior.submit();
        }
    }

    /**
     * 当 Behavior 创建之后, 对应 id 前面添加 prefix 字段.
     */
    private static class PrefixedBehavior extends DefaultBehavior {

        private String prefix;

        /**
         * Uses DefaultBehavior's no-argument constructor, so its submitter stays null.
         */
        public PrefixedBehavior(String prefix) {
            this.prefix = prefix;
        }

        /**
         * With prefix "news", id "42" becomes "news-42". When TextFormatUtils.isEmptyOrNull
         * reports the id empty or null, the item id is the bare prefix "news".
         */
        @Override
        public Behavior item(String id) {
            String suffix = TextFormatUtils.isEmptyOrNull(id) ? "" : "-" + id;
            return super.item(prefix + suffix);
        }

        @Override
        public void submit() {
            // do nothing
        }
    }
}
