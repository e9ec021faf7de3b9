/*
 * An empty final class with no fields, constructors or methods.
 */
package im.xingzhe.mvp.presetner;

public final class PresenterPlaceholder {

}
