/*
 * An empty final class in this package that declares no members.
 */
package im.xingzhe.fragment;

public final class FragmentDefaults {
}
