/* Stand-in for swipe-reveal-layout's ViewBinderHelper (com.chauthai.swipereveallayout): keeps the
 * open or closed state of recycled SwipeRevealLayouts by item id. */
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps opened and locked ids in sets and maps each id to its last bound layout; bind moves a
 * layout to its new id, applies the stored state without animation and tracks opens and closes
 * through the swipe listener; only opened ids are saved.
 */
public class ViewBinderHelper {
    private static final String BUNDLE_OPENED = "ViewBinderHelper_opened";

    private final Set<String> opened = new HashSet<>();
    private final Set<String> locked = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void bind(final SwipeRevealLayout layout, final String id) {
        if (layout == null) return;
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override public void onClosed(SwipeRevealLayout view) { opened.remove(id); }
            @Override public void onOpened(SwipeRevealLayout view) {
                if (openOnlyOne) closeOthers(id);
                opened.add(id);
            }
            @Override public void onSlide(SwipeRevealLayout view, float slideOffset) { }
        });
        if (opened.contains(id)) layout.open(false); else layout.close(false);
        layout.setLockDrag(locked.contains(id));
    }

    private void closeOthers(String id) {
        for (Map.Entry<String, SwipeRevealLayout> e : layouts.entrySet()) {
            if (!e.getKey().equals(id) && e.getValue().isOpened()) e.getValue().close(true);
        }
    }

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void openLayout(String id) {
        opened.add(id);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) layout.open(true);
    }

    public void closeLayout(String id) {
        opened.remove(id);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) layout.close(true);
    }

    public void lockSwipe(String... ids) {
        for (String id : ids) {
            locked.add(id);
            SwipeRevealLayout layout = layouts.get(id);
            if (layout != null) layout.setLockDrag(true);
        }
    }

    public void unlockSwipe(String... ids) {
        for (String id : ids) {
            locked.remove(id);
            SwipeRevealLayout layout = layouts.get(id);
            if (layout != null) layout.setLockDrag(false);
        }
    }

    public void saveStates(Bundle outState) {
        if (outState != null) outState.putStringArrayList(BUNDLE_OPENED, new ArrayList<>(opened));
    }

    public void restoreStates(Bundle inState) {
        if (inState == null) return;
        ArrayList<String> saved = inState.getStringArrayList(BUNDLE_OPENED);
        if (saved != null) {
            opened.clear();
            opened.addAll(saved);
        }
    }
}
