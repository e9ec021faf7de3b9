/*
 * Records an event as a flat string map. Every setter writes one entry under a PropertyKey
 * constant and returns this, so calls chain. The action shortcuts such as view() or searchClick()
 * all go through action() into the same "bhv_type" key. Writing a key again replaces its value, so
 * the last action or item set wins. submit() hands the object to the BehaviorSubmitter given at
 * construction; with the no-argument constructor there is none, and submit() does nothing.
 */
package im.xingzhe.ali.behavior;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 默认埋点用户操作实现
 *
 */
public class DefaultBehavior implements Behavior {

    private BehaviorSubmitter submitter;

    private final Map<String, String> properties = new HashMap<>();
    /**
     * Uses the default time zone, so datetime(0) yields "1970-01-01 00:00:00" only where that zone
     * is UTC, and "1970-01-01 08:00:00" at UTC+8.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DefaultBehavior(BehaviorSubmitter submitter) {
        this.submitter = submitter;
    }

    public DefaultBehavior() {
    }

    @Override
    public Behavior action(String action) {
        return this.property(PropertyKey.TYPE, action);
    }

    @Override
    public Behavior user(String userId) {
        return this.property(PropertyKey.USER_ID, userId);
    }

    @Override
    public Behavior item(String item) {
        return this.property(PropertyKey.ITEM, item);
    }

    @Override
    public Behavior datetime(long timeInMills) {
        // DateFormat.format(Object) accepts a Number and reads it as epoch milliseconds, so the
        // long is boxed and formatted without building a Date.
        return this.property(PropertyKey.DATETIME, this.dateFormat.format(timeInMills));
    }

    @Override
    public Behavior content(String content) {
        return this.property(PropertyKey.CONTENT, content);
    }

    @Override
    public Behavior media(String media) {
        return this.property(PropertyKey.MEDIA, media);
    }

    @Override
    public Behavior trace(@Nullable String uuId) {
        // A null trace id leaves any earlier trace_id entry untouched instead of writing null.
        if (uuId == null) {
            return this;
        }
        return this.property(PropertyKey.TRACE, uuId);
    }

    @Override
    public Behavior amount(double amount) {
        // Stored in Java's double text form: 3 becomes "3.0", while 2.5 stays "2.5".
        return this.property(PropertyKey.AMOUNT, String.valueOf(amount));
    }

    @Override
    public Behavior count(double count) {
        return this.property(PropertyKey.COUNT, String.valueOf(count));
    }

    @Override
    public Behavior positionType(String type) {
        return this.property(PropertyKey.POSITION_TYPE, type);
    }

    @Override
    public Behavior position(String position) {
        return this.property(PropertyKey.POSITION, position);
    }

    @Override
    public Behavior like() {
        return this.action("like");
    }

    @Override
    public Behavior dislike() {
        return this.action("dislike");
    }

    @Override
    public Behavior grade() {
        return this.action("grade");
    }

    @Override
    public Behavior view() {
        return action("view");
    }

    @Override
    public Behavior click() {
        return action("click");
    }

    @Override
    public Behavior share() {
        return action("share");
    }

    @Override
    public Behavior create() {
        return action("create");
    }

    @Override
    public Behavior use() {
        return action("use");
    }

    @Override
    public Behavior join() {
        return action("join");
    }

    @Override
    public Behavior collect() {
        return action("collect");
    }

    @Override
    public Behavior uncollect() {
        return action("uncollect");
    }

    @Override
    public Behavior comment() {
        return action("comment");
    }

    @Override
    public Behavior download() {
        return action("download");
    }

    @Override
    public Behavior searchClick() {
        return action("search_click");
    }

    @Override
    public Behavior consume() {
        return action("consume");
    }

    /**
     * 提交记录
     */
    @Override
    public void submit() {
        if(submitter != null) {
            submitter.submit(this);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in later calls and on
     * this object.
     */
    @Override
    public Map<String, String> getProperties() {
        return this.properties;
    }

    /**
     * Accepts null values and a null key, as HashMap does; a repeated key overwrites the earlier
     * value.
     */
    @Override
    public Behavior property(String key, String value) {
        this.properties.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "DefaultBehavior{" +
                "properties=" + properties +
                '}';
    }

    /**
     * The key strings written into the properties map; each setter above uses exactly one of them.
     */
    public interface PropertyKey {
        String TYPE = "bhv_type";
        String ITEM = "item_id";
        String USER_ID = "user_id";
        String MEDIA = "media_type";
        String DATETIME = "bhv_datetime";
        String AMOUNT = "bhv_amt";
        String COUNT = "bhv_cnt";
        String POSITION_TYPE = "pos_type";
        String POSITION = "position";
        String CONTENT = "content";
        String TRACE = "trace_id";
    }
}
