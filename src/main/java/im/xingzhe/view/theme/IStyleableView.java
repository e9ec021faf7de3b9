/*
 * Declares apply, the one method through which a view receives an ITheme.
 */
package im.xingzhe.view.theme;

public interface IStyleableView {

    void apply(ITheme theme);
}
