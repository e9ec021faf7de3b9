package im.xingzhe.view;

import android.content.Context;
import android.view.View;

/**
 * The app's popup menu, anchored to a view: AppCompat's PopupMenu (menu, inflate, listener, show).
 */
public class PopupMenu extends androidx.appcompat.widget.PopupMenu {

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public PopupMenu(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
    }
}
