package im.xingzhe.chart.pro;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The arc of a road type's share (RoadSectionChildProView): circleprogress' ArcProgress, with
 * colour setters that its caller follows with one invalidate of its own.
 */
public class ArcProgress extends com.github.lzyzsd.circleprogress.ArcProgress {

    public ArcProgress(Context context) {
        super(context);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFinishedStrokeColorNotInvalidate(int color) {
        setFinishedStrokeColor(color);
    }

    public void setUnfinishedStrokeColorNotInvalidate(int color) {
        setUnfinishedStrokeColor(color);
    }
}
