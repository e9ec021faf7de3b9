package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The row of stars on a bike place's comment form: a rating bar.
 */
public class StarBarView extends RatingBar {

    public StarBarView(Context context) {
        super(context);
    }

    public StarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
