/*
 * An empty final class with no fields, constructors beyond the default, or methods.
 */
package im.xingzhe.activity.map;

public final class MapHelperStub {
}
