/*
 * Button whose touch handling can be handed to a listener: while one is set, every touch event
 * goes to it and the button's own press and click handling is skipped; without one, normal Button
 * behaviour applies.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class WorkoutButton extends Button {
    private TouchListener touchListener;

    public WorkoutButton(Context context) {
        super(context);
        init();
    }

    public WorkoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts true so events sent to the listener count as consumed and the rest of the gesture
        // keeps coming here.
        boolean result = true;
        if (touchListener != null) {
            touchListener.onBackTouchEvent(event);
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    public interface TouchListener {
        void onBackTouchEvent(MotionEvent event);
    }

    public void setTouchListener(TouchListener l) {
        this.touchListener = l;
    }
}
