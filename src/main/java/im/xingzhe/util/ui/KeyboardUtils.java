package im.xingzhe.util.ui;

import android.view.View;

/**
 * Another name of InputHelper, with its keyboard spellings.
 */
public class KeyboardUtils extends InputHelper {

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }
}
