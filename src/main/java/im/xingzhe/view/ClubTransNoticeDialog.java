/*
 * Dialog that shows the club notice layout and closes when the user touches outside it; show and
 * dismiss only pass through to Dialog.
 */
package im.xingzhe.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ClubTransNoticeDialog extends Dialog {

    public ClubTransNoticeDialog(@NonNull Context context) {
        super(context);
    }

    public ClubTransNoticeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Passes cancelable and the cancel listener straight to Dialog; being protected, it is
     * reachable only from subclasses and this package.
     */
    protected ClubTransNoticeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Dialog calls onCreate on the first show, so the layout and the outside-touch setting are
     * applied then. initView and initEvent run afterwards, when the content views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_club_trans_notice);
        setCanceledOnTouchOutside(true);
        initView();
        initEvent();
    }

    private void initView() {

    }

    private void initEvent() {

    }
}
