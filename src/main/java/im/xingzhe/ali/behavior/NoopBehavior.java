/*
 * Stands in for an event that must not be recorded. Every setter and action ignores its arguments
 * and returns this same object, so a call chain written for DefaultBehavior runs unchanged, and
 * submit() does nothing. Because it holds no state, one instance can be reused freely, which
 * BehaviorTracker does while no user is signed in.
 */
package im.xingzhe.ali.behavior;

import java.util.Collections;
import java.util.Map;

/**
 * 用于过滤不需要做采集的行为操作
 *
 */
public class NoopBehavior implements Behavior {

    /**
     * Arguments, null included, are dropped without any check; the same holds for every setter
     * below.
     */
    @Override
    public Behavior action(String action) {
        return this;
    }

    @Override
    public Behavior amount(double amount) {
        return this;
    }

    @Override
    public Behavior click() {
        return this;
    }

    @Override
    public Behavior collect() {
        return this;
    }

    @Override
    public Behavior comment() {
        return this;
    }

    @Override
    public Behavior consume() {
        return this;
    }

    @Override
    public Behavior content(String content) {
        return this;
    }

    @Override
    public Behavior count(double count) {
        return this;
    }

    @Override
    public Behavior create() {
        return this;
    }

    @Override
    public Behavior datetime(long timeInMillis) {
        return this;
    }

    @Override
    public Behavior dislike() {
        return this;
    }

    @Override
    public Behavior download() {
        return this;
    }

    @Override
    public Behavior grade() {
        return this;
    }

    @Override
    public Behavior item(String itemId) {
        return this;
    }

    @Override
    public Behavior join() {
        return this;
    }

    @Override
    public Behavior like() {
        return this;
    }

    @Override
    public Behavior media(String media) {
        return this;
    }

    @Override
    public Behavior position(String position) {
        return this;
    }

    @Override
    public Behavior positionType(String type) {
        return this;
    }

    @Override
    public Behavior property(String key, String value) {
        return this;
    }

    @Override
    public Behavior searchClick() {
        return this;
    }

    @Override
    public Behavior share() {
        return this;
    }

    @Override
    public void submit() {

    }

    @Override
    public Behavior trace(String traceId) {
        return this;
    }

    @Override
    public Behavior uncollect() {
        return this;
    }

    @Override
    public Behavior use() {
        return this;
    }

    @Override
    public Behavior user(String userId) {
        return this;
    }

    @Override
    public Behavior view() {
        return this;
    }

    /**
     * Collections.EMPTY_MAP is an immutable raw-typed map, so callers see no properties, and any
     * put on it throws UnsupportedOperationException.
     */
    @Override
    public Map<String, String> getProperties() {
        return Collections.EMPTY_MAP;
    }
}
