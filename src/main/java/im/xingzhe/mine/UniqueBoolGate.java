/*
 * Returns true only the first time each boolean value passes while top, deep and scroll all hold,
 * so at most twice per instance.
 */
package im.xingzhe.mine;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class UniqueBoolGate {
    @NotNull
    private final Set<Boolean> seenValues = new LinkedHashSet<>();

    public final boolean due(boolean value, boolean top, boolean deep, boolean scroll) {
        if (!top || !deep || !scroll) {
            return false;
        }
        return seenValues.add(value);
    }
}
