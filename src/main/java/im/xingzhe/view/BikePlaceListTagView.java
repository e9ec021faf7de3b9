package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;

import im.xingzhe.activity.bike.bean.PlaceService;

import java.util.List;

/**
 * The service tags of a bike place in the place lists: TagView's rows of tags, shown only (a tap
 * does nothing).
 */
public class BikePlaceListTagView extends TagView {

    public BikePlaceListTagView(Context context) {
        super(context);
    }

    public BikePlaceListTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews(List<PlaceService> items) {
        initViews(items, null);
    }
}
