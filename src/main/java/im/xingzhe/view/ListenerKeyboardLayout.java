/*
 * Detects the soft keyboard showing or hiding by comparing the height offered in each measure pass
 * with the view's current height. A shrink of more than 100 pixels reports the keyboard as
 * visible, and a growth of more than 100 reports it as hidden. Smaller changes, or a zero on
 * either side such as before the first layout, report nothing. The listener is optional.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import im.xingzhe.util.AppLog;

@SuppressWarnings("unused")
public class ListenerKeyboardLayout extends LinearLayout {

    private OnKeyboardStateChangeListener onKeyboardStateChangeListener;

    public ListenerKeyboardLayout(Context context) {
        this(context, null);
    }

    public ListenerKeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListenerKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: current height 1800 with a proposed height of 1000 is a drop of 800, above 100,
        // so keyboardStateChange(true) is called.
        int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
        final int actualHeight = getHeight();
        AppLog.d("ListenerKeyboardLayout proposedheight " + proposedheight + ", actualHeight = " + actualHeight);
        if (proposedheight == 0 || actualHeight == 0) {
            //不作处理
        } else if (actualHeight - proposedheight > 100) {
            if (onKeyboardStateChangeListener != null)
                onKeyboardStateChangeListener.keyboardStateChange(true);
        } else if (proposedheight - actualHeight > 100) {
            if (onKeyboardStateChangeListener != null)
                onKeyboardStateChangeListener.keyboardStateChange(false);
        }

        // Must run after the check so that the measured size is still set on every pass, whatever
        // was reported.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Passing null stops the reports, since each one is guarded by a null check.
     */
    public void setOnKeyboardStateChangeListener(OnKeyboardStateChangeListener keyboardStateChangeListener) {
        this.onKeyboardStateChangeListener = keyboardStateChangeListener;
    }


    public interface OnKeyboardStateChangeListener {

        /**
         * visible is true when the layout shrank by more than 100 pixels and false when it grew by
         * more than 100.
         */
        void keyboardStateChange(boolean visible);

    }

}
