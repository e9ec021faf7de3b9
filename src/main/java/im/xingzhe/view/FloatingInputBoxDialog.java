/*
 * A focusable, full-height popup window with a transparent background that hosts a
 * FloatingInputBox and resizes when the soft keyboard opens. It dismisses itself on back, on a
 * touch outside the box, or when its content grows by 200 px or more. The last case is watched
 * only after the fade-in started by requestInputWithKeyboard has finished. Dismissing clears the
 * tag and hides the box and keyboard. The other public methods pass straight through to the box,
 * and the tag is stored on the box.
 */
package im.xingzhe.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import im.xingzhe.R;

public class FloatingInputBoxDialog extends PopupWindow implements View.OnLayoutChangeListener, Animator.AnimatorListener {

    private FloatingInputBox mInputBox;

    @SuppressWarnings("unused")
    public FloatingInputBoxDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Uses the width and height constructor and then sets the height to MATCH_PARENT in initView.
     * Only the width argument takes effect.
     */
    public FloatingInputBoxDialog(Context context, int width, int height) {
        super(width, height);
        initView(context);
    }

    /**
     * Static accessor used by the touch interceptor in initView.
     */
    static FloatingInputBox getFloatingInputBox(FloatingInputBoxDialog dialog) {
        return dialog.mInputBox;
    }

    private void initView(Context context) {
        View.MeasureSpec.getSize(getHeight());
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        View contentView;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input_box, null);
        setContentView(contentView);
        mInputBox = (FloatingInputBox) contentView.findViewById(R.id.floating_input_box);
        // Back while the popup shows dismisses the whole popup, and the key is consumed.
        mInputBox.getInputBox().setOnKeyPreImeListener(new InterceptableEditText.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Touches on the popup go through hideIfNeed first. When a down lands outside the box, the
        // box is hidden, the popup is dismissed and the touch is consumed. All other touches
        // continue as normal.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getFloatingInputBox(FloatingInputBoxDialog.this).hideIfNeed(event)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void clear() {
        mInputBox.clear();
    }

    /**
     * The tag is cleared before hiding, so getTag returns null after any dismissal, including one
     * triggered by back or a layout change.
     */
    @Override
    public void dismiss() {
        mInputBox.setTag(null);
        mInputBox.hideInputBoxAndKeyboard();
        super.dismiss();
    }

    public View getCommitView() {
        return mInputBox.getCommitView();
    }

    public InterceptableEditText getInputBox() {
        return mInputBox.getInputBox();
    }

    public Object getTag() {
        return mInputBox.getTag();
    }

    public String getText() {
        return mInputBox.getText();
    }

    public boolean isEmpty() {
        return mInputBox.isEmpty();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    /**
     * The layout listener is attached only when the fade-in ends. Layout changes while the
     * keyboard is still opening therefore cannot dismiss the popup.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (getContentView() != null) {
            getContentView().addOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * A negative difference means the content's bottom moved down, as when the resized window
     * grows back. For example, an old bottom of 1200 and a new one of 1900 give -700, which
     * dismisses. A shrink gives a positive difference and is ignored. Layouts where either bottom
     * is 0 are skipped.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0) {
            int height = oldBottom - bottom;
            if (Math.abs(height) >= 200 && height <= 0) {
                dismiss();
            }
        }
    }

    /**
     * Removes the layout listener first so the keyboard opening cannot trigger a dismiss. Removing
     * it also avoids adding the listener twice when this is called again. The box is shown at
     * alpha 0 and faded to 1 over 200 ms after a 300 ms delay, and onAnimationEnd re-attaches the
     * listener.
     */
    public void requestInputWithKeyboard() {
        getContentView().removeOnLayoutChangeListener(this);
        mInputBox.requestInputWithKeyboard();
        mInputBox.setAlpha(0f);
        mInputBox.animate().setDuration(200)
                .setListener(this)
                .alpha(1f)
                .setStartDelay(300)
                .start();
    }

    public void setMaxLength(int maxLength) {
        mInputBox.setMaxLength(maxLength);
    }

    public void setTag(Object tag) {
        mInputBox.setTag(tag);
    }
}
