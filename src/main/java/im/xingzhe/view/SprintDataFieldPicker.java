package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The wheel of one digit or choice in the bike computer's setting dialogs (backlight, switches,
 * first-run values): a NumberPicker that the layouts place by id.
 */
public class SprintDataFieldPicker extends NumberPicker {

    public SprintDataFieldPicker(Context context) {
        super(context);
    }

    public SprintDataFieldPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
