package im.xingzhe.view;

import android.content.Context;

/**
 * The app's list divider: RecyclerView's DividerItemDecoration with the theme's listDivider,
 * orientation HORIZONTAL (0) or VERTICAL (1).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
