/*
 * LinearLayout whose constructors only pass through to the platform; its one change is in how
 * window insets reach it.
 */
package im.xingzhe.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * <h1>只保留底部 inset 的 LinearLayout</h1>
 *
 */
public class NonInsetsLinearLayout extends LinearLayout {

    public NonInsetsLinearLayout(Context context) {
        super(context);
    }

    public NonInsetsLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NonInsetsLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NonInsetsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds a copy of the insets holding only the bottom system-window value and hands it to the
     * standard handling, so top 24 and bottom 48 arrive as top 0 and bottom 48. The method is
     * final, so subclasses keep this behaviour.
     */
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {

        // 去除顶部和左右的 inset，只保留底部的 inset
        return super.onApplyWindowInsets(
                insets.replaceSystemWindowInsets(0, 0, 0,
                        insets.getSystemWindowInsetBottom())
        );
    }
}
