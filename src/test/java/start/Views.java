package start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looks through a screen's view tree for what it shows. */
public final class Views {

    private Views() {
    }

    /** The first text view, depth first, that says the text, shown or not; null if none does. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
