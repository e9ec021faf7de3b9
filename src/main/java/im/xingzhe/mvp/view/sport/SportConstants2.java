/*
 * Declares an empty final class with no constants or other members.
 */
package im.xingzhe.mvp.view.sport;

public final class SportConstants2 {

}
