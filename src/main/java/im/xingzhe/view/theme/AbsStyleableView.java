/*
 * Base for styleable views that keeps the constructor's theme in mTheme.
 */
package im.xingzhe.view.theme;

public abstract class AbsStyleableView implements IStyleableView {
    protected ITheme mTheme;

    public AbsStyleableView(ITheme theme) {
        mTheme = theme;
    }
}
