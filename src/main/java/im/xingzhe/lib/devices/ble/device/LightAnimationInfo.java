/*
 * Immutable value holding three ints: size, offset and an animation id. They are set once in the
 * constructor and read through the getters and toString.
 */
package im.xingzhe.lib.devices.ble.device;

import org.jetbrains.annotations.NotNull;

public final class LightAnimationInfo {
    private final int size;
    private final int offset;
    private final int animationId;
    /**
     * No range checks are made, so negative or zero values are stored exactly as given.
     */
    public LightAnimationInfo(int size, int offset, int animationId) {
        this.size= size;
        this.offset= offset;
        this.animationId= animationId;
    }

    public final int getAnimationId() {
        return animationId;
    }

    public final int getOffset() {
        return offset;
    }

    public final int getSize() {
        return size;
    }

    @NotNull
    @Override
    public String toString() {
        return "LightAnimationInfo(" +
                "size=" + size +
                ", offset=" + offset +
                ", animationId=" + animationId +
                ")";
    }
}
