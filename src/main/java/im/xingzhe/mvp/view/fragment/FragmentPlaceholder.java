/*
 * Empty final class with no members, so it holds no state or behavior.
 */
package im.xingzhe.mvp.view.fragment;

public final class FragmentPlaceholder {
}
