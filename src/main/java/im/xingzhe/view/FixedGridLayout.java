package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * The grid of one category of sport items: SportItemListAdapter fixes its columns (3) and rows
 * and reuses its cells by index.
 */
public class FixedGridLayout extends GridLayout {

    public FixedGridLayout(Context context) {
        super(context);
    }

    public FixedGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
