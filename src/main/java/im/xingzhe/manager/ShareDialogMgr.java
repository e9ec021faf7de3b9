/*
 * Shows a caller-supplied view as a full-width dialog pinned to the bottom of the screen,
 * optionally sliding up. setContent must come first: it stores the view and builds the dialog that
 * show and setStopListener use.
 */
package im.xingzhe.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import im.xingzhe.R;

public class ShareDialogMgr {
    private static final String TAG = "ShareDialogMgr";

    private Context mContext;
    private View mContent;
    private LifeWatchAlertDialog mShareDialog;

    public void setStopListener(final LifeWatchAlertDialog.OnDialogStopListener listener){
        // Dereferences the dialog without a null check, so this must be called only after
        // setContent.
        mShareDialog.setDialogStopListener(listener);
    }

    public ShareDialogMgr(Context baseContext){
        mContext = baseContext;
    }


    /**
     * Each call creates a new dialog. A previous dialog that is still showing is dismissed
     * first, so hide() only needs to reach the newest.
     */
    public void setContent(View view){
        if (isShowing())
            hide();
        mContent = view;
        mShareDialog = new LifeWatchAlertDialog(mContext , 3);

    }

    public View getContent(){
        return mContent;
    }

    public void show(boolean showAnimation){
        // With no content set, show does nothing.
        if (mContent != null) {
            // The window is sized and given the content only after show(), so the settings below
            // apply to the window the dialog now has.
            mShareDialog.show();
            Window window = mShareDialog.getWindow();
            WindowManager.LayoutParams lay = window.getAttributes();
            lay.width = WindowManager.LayoutParams.MATCH_PARENT;
            lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lay.gravity = Gravity.BOTTOM;
            window.setContentView(mContent);
            window.setAttributes(lay);
            if (showAnimation)
                window.setWindowAnimations(R.style.Animation_SlideUpDown);

        }
    }

    public void hide(){
        if (mShareDialog != null)
            mShareDialog.dismiss();
    }

    public boolean isShowing(){
        if (mShareDialog == null)
            return false;
        else return mShareDialog.isShowing();
    }
}
