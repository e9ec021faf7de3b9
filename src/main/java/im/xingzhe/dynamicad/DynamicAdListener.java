/*
 * Callback receiving an advertisement after it changes; the item may be null.
 */
package im.xingzhe.dynamicad;

import org.jetbrains.annotations.Nullable;

public interface DynamicAdListener {

    void onChanged(@Nullable final DynamicAdvertisement item);
}
