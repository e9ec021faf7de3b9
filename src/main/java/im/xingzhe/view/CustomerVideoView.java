package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The launch screen's video ad: a VideoView that takes the whole size its parent gives it (the
 * launcher lays it out MATCH_PARENT) instead of shrinking to the video's aspect ratio.
 */
public class CustomerVideoView extends VideoView {

    public CustomerVideoView(Context context) {
        super(context);
    }

    public CustomerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
