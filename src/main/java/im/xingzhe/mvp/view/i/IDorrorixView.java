/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package im.xingzhe.mvp.view.i;

public interface IDorrorixView {
}
