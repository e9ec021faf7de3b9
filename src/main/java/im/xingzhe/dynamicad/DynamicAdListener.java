package im.xingzhe.dynamicad;

import annotations2.Nullable2;

public interface DynamicAdListener {

    /**
     * The item may be null, so implementations must handle both an ad and null.
     */
    void onChanged(@Nullable2 final DynamicAdvertisement item);
}
