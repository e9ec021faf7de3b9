/*
 * Exposes a container view, which may be null, to callers.
 */
package view.container;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public interface ContainerHolder {

    @Nullable
    View getContainerView();
}
