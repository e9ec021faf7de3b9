package im.xingzhe.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A panel of share targets (a ShareView) that rises from the bottom of an activity over a dimmed
 * screen; a touch outside it, or the back key, closes it.
 */
public class SharePanel {

    private static final int DIM_COLOR = 0x80000000;

    private final Activity activity;
    private final FrameLayout container;
    private final PopupWindow popupWindow;

    public SharePanel(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setBackgroundColor(DIM_COLOR);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * The panel's content, laid at the bottom of the screen; touches on it do not close it.
     */
    public void setContentView(View view) {
        container.removeAllViews();
        if (view == null) {
            return;
        }
        view.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        container.addView(view, params);
    }

    public void setShareView(View shareView) {
        setContentView(shareView);
    }

    /**
     * Shows the panel, rising from the bottom when animate is set. Nothing happens while the
     * activity is finishing.
     */
    public void show(boolean animate) {
        if (activity.isFinishing() || popupWindow.isShowing()) {
            return;
        }
        popupWindow.setAnimationStyle(animate ? android.R.style.Animation_InputMethod : 0);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
