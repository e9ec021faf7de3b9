package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A value field of the bike computer's personal settings (age, weight, FTP, heart rates ...).
 */
public class SprintSettingsEditTextView extends AppCompatEditText {

    public SprintSettingsEditTextView(Context context) {
        super(context);
    }

    public SprintSettingsEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SprintSettingsEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
