/*
 * A bottom input bar with an edit text and a send button, inflated from a layout. It slides
 * between translationY 0 and its own height. It counts as showing only when visible and not
 * translated. The send button is enabled only while the text is non-empty. Pressing back, or
 * touching outside the bar when a host passes its touches to hideIfNeed, hides the bar and the
 * soft keyboard.
 */
package im.xingzhe.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import im.xingzhe.R;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.ui.InputHelper;

public class FloatingInputBox extends FrameLayout {

    /**
     * Slide animation length in milliseconds.
     */
    public static final int DEFAULT_DURATION = 300;

    private boolean mAutoHiding;
    /**
     * The most recent slide animation, checked by animTo so a new slide does not start over a
     * running one.
     */
    private Animator mSwitchAnimator;
    private InterceptableEditText mInputView;
    private Button mCommitView;

    public FloatingInputBox(Context context) {
        this(context, null);
    }

    public FloatingInputBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingInputBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public FloatingInputBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 创建移动的动画
     * Create moving animator
     */
    private void animTo(int toY) {

        // While a slide is running, a new target is dropped rather than queued. A hide requested
        // during a show animation is therefore ignored.
        if (mSwitchAnimator != null && mSwitchAnimator.isRunning()) {
            return;
        }

        Animator animator = ObjectAnimator.ofFloat(this, "translationY", toY);
        animator.setDuration(DEFAULT_DURATION);
        mSwitchAnimator = animator;
        mSwitchAnimator.start();
    }

    /**
     * Sets GONE before moving the box down by its height. As a result isShowing reports false
     * right away, even while an animated slide is still running.
     */
    private void hideInner(boolean isAnim) {
        setVisibility(GONE);
        if (isAnim) {
            animTo(getHeight());
        } else {
            setTranslationY(getHeight());
        }
        requestLayout();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_floating_input_box, this);
        mInputView = (InterceptableEditText) findViewById(R.id.comment_edit);
        mCommitView = (Button) findViewById(R.id.comment_send);
        // Catches back before the IME handles it and consumes it only while the box is showing.
        // Otherwise back behaves normally.
        mInputView.setOnKeyPreImeListener(new InterceptableEditText.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
                    hideInputBoxAndKeyboard();
                    return true;
                }
                return false;
            }
        });

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the text disables the send button again.
                getCommitButton(FloatingInputBox.this).setEnabled(!TextFormatUtils.isEmptyOrNull(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Setting a listener makes the box clickable, so touches on its empty area are consumed
        // instead of reaching views below it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Mirrors hideInner: the box becomes visible first and then slides to, or jumps to,
     * translation 0.
     */
    private void showInner(boolean isAnim) {
        setVisibility(VISIBLE);
        if (isAnim) {
            animTo(0);
        } else {
            setTranslationY(0f);
        }
        requestLayout();
    }

    /**
     * Static accessor used by the TextWatcher set up in initView.
     */
    static Button getCommitButton(FloatingInputBox inputBox) {
        return inputBox.mCommitView;
    }

    /**
     * 清空输入内容
     * clear input content
     */
    public void clear() {
        // The text watcher fires, so the send button is disabled afterwards.
        mInputView.setText("");
    }

    /**
     * 获取评论的提交 View
     * Get the commit view
     */
    public View getCommitView() {
        return mCommitView;
    }

    public InterceptableEditText getInputBox() {
        return mInputView;
    }

    /**
     * 返回输入内容
     * Return input content
     */
    public String getText() {
        Editable editable = mInputView.getText();
        // Returns null rather than an empty string when the edit text has no Editable.
        return editable != null ? editable.toString() : null;
    }

    /**
     * 隐藏输入区
     * Hide
     */
    public void hide() {
        hideInner(true);
    }

    /**
     * 判断是否需要隐藏
     * Determine whether you need to hide
     */
    public boolean hideIfNeed(MotionEvent ev) {
        // Acts only on ACTION_DOWN while showing. It compares the raw screen coordinates of the
        // touch against the box's on-screen bounds. For example, a box at (0, 1500) sized 1080x150
        // covers y 1500..1650, so a touch at raw y 800 hides it. Returning true tells the caller
        // the touch was used to hide the box.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isShowing()) {
            Rect inputRect = new Rect();
            int touchX = (int) ev.getRawX();
            int touchY = (int) ev.getRawY();
            int[] viewLocation = new int[2];
            getLocationOnScreen(viewLocation);
            inputRect.set(viewLocation[0], viewLocation[1], viewLocation[0] + getWidth(), viewLocation[1] + getHeight());
            if (!inputRect.contains(touchX, touchY)) {
                hideInputBoxAndKeyboard();
                return true;
            }
        }
        return false;
    }

    public void hideInputBoxAndKeyboard() {
        // Hides without animation and closes the keyboard. Nothing happens when the box is already
        // hidden.
        if (isShowing()) {
            hideInner(false);
            InputHelper.hideSoftInput(mInputView);
        }
    }

    /**
     * A missing Editable counts as empty.
     */
    public boolean isEmpty() {
        Editable editable = mInputView.getText();
        if (editable != null) {
            return TextFormatUtils.isEmptyOrNull(editable.toString());
        }
        return true;
    }

    public boolean isShowing() {
        // The int cast truncates, so any translation strictly between -1 and 1 counts as 0. A box
        // part-way through a slide is not showing.
        return (int) getTranslationY() == 0 && getVisibility() == VISIBLE;
    }

    /**
     * 获取焦点并展开键盘
     * Request focus and open soft keyboard
     */
    public void requestInputWithKeyboard() {
        // Shows the box at once without animation, so it is in place before focus and the keyboard
        // arrive.
        if (!isShowing()) {
            showInner(false);
        }
        mInputView.requestFocus();
        InputHelper.showSoftInput(mInputView);
    }

    /**
     * 设置输入框最大输入文字数
     * Set the view entry max length
     */
    public void setMaxLength(int maxLength) {
        // Adds a LengthFilter after any existing filters instead of replacing them. After several
        // calls the smallest length in effect applies. For example, setMaxLength(140) and then
        // setMaxLength(200) still limit input to 140.
        InputFilter[] filters = mInputView.getFilters();
        int size = filters != null ? filters.length + 1 : 1;
        InputFilter[] newFilters = new InputFilter[size];
        if (filters != null) {
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
        }
        newFilters[size - 1] = new InputFilter.LengthFilter(maxLength);
        mInputView.setFilters(newFilters);
    }

    public void show() {
        showInner(true);
    }

    /**
     * 显示隐藏切换
     * Show / Hide toggle
     */
    public void toggle() {
        // Uses the animated show and hide.
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

}
