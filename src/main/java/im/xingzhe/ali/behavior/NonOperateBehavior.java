/*
 * A Behavior that accepts every call and records nothing. AppBehavior hands it out when no user is
 * signed in. Each builder method returns the same instance unchanged, so a caller's chain such as
 * share().item(id).media(type).submit() runs to the end without branching and without any data
 * being kept.
 */
package im.xingzhe.ali.behavior;

import java.util.Collections;
import java.util.Map;

public class NonOperateBehavior implements Behavior {

    @Override
    public Map<String, String> getProperties() {
        // Returns the shared immutable empty map. No properties are ever stored, and the map
        // cannot be changed.
        return Collections.emptyMap();
    }

    @Override
    public Behavior property(String key, String value) {
        // Ignores the key and value. Returning this keeps a chained call on the same no-op object.
        return this;
    }

    @Override
    public Behavior action(String action) {
        return this;
    }

    @Override
    public Behavior datetime(long timeInMillis) {
        return this;
    }

    @Override
    public Behavior amount(double a) {
        return this;
    }

    @Override
    public Behavior position(String p) {
        return this;
    }

    @Override
    public Behavior positionType(String positionType) {
        return this;
    }

    @Override
    public Behavior count(double c) {
        return this;
    }

    @Override
    public Behavior content(String content) {
        return this;
    }

    @Override
    public Behavior media(String mediaType) {
        return this;
    }

    @Override
    public Behavior item(String item_id) {
        return this;
    }

    @Override
    public Behavior trace(String trace_id) {
        return this;
    }

    @Override
    public Behavior user(String user_id) {
        return this;
    }

    /**
     * Sends nothing, because nothing was collected.
     */
    @Override
    public void submit() {
    }

    @Override
    public Behavior view() {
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
    public Behavior uncollect() {
        return this;
    }

    @Override
    public Behavior searchClick() {
        return this;
    }

    @Override
    public Behavior comment() {
        return this;
    }

    @Override
    public Behavior share() {
        return this;
    }

    @Override
    public Behavior like() {
        return this;
    }

    @Override
    public Behavior dislike() {
        return this;
    }

    @Override
    public Behavior grade() {
        return this;
    }

    @Override
    public Behavior consume() {
        return this;
    }

    @Override
    public Behavior use() {
        return this;
    }

    @Override
    public Behavior create() {
        return this;
    }

    @Override
    public Behavior download() {
        return this;
    }

    @Override
    public Behavior join() {
        return this;
    }

}
