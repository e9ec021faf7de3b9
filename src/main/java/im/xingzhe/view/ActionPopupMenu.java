package im.xingzhe.view;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

/**
 * A popup menu of actions anchored to a view; a chosen item goes to its PopupMenuItemListener.
 */
public class ActionPopupMenu extends androidx.appcompat.widget.PopupMenu {

    /**
     * Told the chosen item; returns whether it handled it.
     */
    public interface PopupMenuItemListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public ActionPopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public void setOnMenuItemClickListener(PopupMenuItemListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItemListener(PopupMenuItemListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnItemClickListener(final PopupMenuItemListener listener) {
        super.setOnMenuItemClickListener(listener == null ? null : listener::onMenuItemClick);
    }
}
