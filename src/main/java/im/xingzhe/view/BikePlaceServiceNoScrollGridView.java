package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The services grid of a bike place's detail header: a MyGridView, which shows all its rows
 * inside the scrolling detail page.
 */
public class BikePlaceServiceNoScrollGridView extends MyGridView {

    public BikePlaceServiceNoScrollGridView(Context context) {
        super(context);
    }

    public BikePlaceServiceNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
