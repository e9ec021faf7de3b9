package im.xingzhe.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog builder: an AppCompat AlertDialog.Builder, in the given theme or the
 * context's alert dialog theme.
 */
public class BiciAlertDialogBuilder extends AlertDialog.Builder {

    public BiciAlertDialogBuilder(@NonNull Context context) {
        super(context);
    }

    public BiciAlertDialogBuilder(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }
}
