/*
 * Callback that receives the position of a clicked tab and answers with a boolean.
 */
package im.xingzhe.lib.widget.indicator;

public interface TabClickListener {
     boolean onTabClick(int position);
}
