/*
 * Declares how a view lays a full-size colour overlay over itself and later removes it.
 */
package im.xingzhe.util.ui.dragfloating;

import androidx.annotation.ColorInt;

public interface ForegroundView {

    /**
     * 设置View蒙层，View的高度和宽度会全部匹配父类
     * @param color ARGB 值
     */
    public void setForegroundColor(@ColorInt int color);

    public void clearForegroundColor();
}
