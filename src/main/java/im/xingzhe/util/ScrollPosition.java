/*
 * Remembers and restores a ListView's scroll spot as its first visible position plus the pixel top
 * of its first child.
 */
package im.xingzhe.util;

import android.view.View;
import android.widget.ListView;

public class ScrollPosition {
    private ListView listView;
    private int listViewPosition, topOffset;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void save() {
        if (listView != null) {
            listViewPosition = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            // Negative when that row is partly scrolled off, such as -20; no child gives 0.
            topOffset = (v == null) ? 0 : v.getTop();
        }
    }

    public void restore() {
        if (listView != null) {
            listView.setSelectionFromTop(listViewPosition, topOffset);
        }
    }
}
