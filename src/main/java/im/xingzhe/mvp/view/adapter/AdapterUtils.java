/*
 * Final class with no members, so it carries no state or behavior.
 */
package im.xingzhe.mvp.view.adapter;

public final class AdapterUtils {
}
