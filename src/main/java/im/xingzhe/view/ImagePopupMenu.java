package im.xingzhe.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * A popup menu at an anchor view that shows its items' icons beside their titles (the web page's
 * share/browse menu, a photo's delete menu).
 */
public class ImagePopupMenu {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final PopupMenu popupMenu;

    public ImagePopupMenu(Context context, View anchor) {
        this(context, anchor, Gravity.NO_GRAVITY);
    }

    public ImagePopupMenu(Context context, View anchor, int gravity) {
        popupMenu = new PopupMenu(context, anchor, gravity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupMenu.setForceShowIcon(true);
        }
    }

    public void inflate(int menuRes) {
        popupMenu.inflate(menuRes);
    }

    public void inflateMenu(int menuRes) {
        inflate(menuRes);
    }

    public void show() {
        popupMenu.show();
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        popupMenu.setOnMenuItemClickListener(listener == null ? null : new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onMenuItemClick(item);
            }
        });
    }
}
