package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layer over the screen that lays its children out as a RelativeLayout does (BiciOptionView
 * pins its button column to the bottom-right corner with RelativeLayout rules).
 */
public class BackgroundView extends RelativeLayout {

    public BackgroundView(Context context) {
        super(context);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
