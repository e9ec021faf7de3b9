package view.container;

import android.view.View;

import annotations2.Nullable2;

public interface ContainerHolder {

    /**
     * May return null, so callers must check before using the view.
     */
    @Nullable2
    View getContainerView();
}
