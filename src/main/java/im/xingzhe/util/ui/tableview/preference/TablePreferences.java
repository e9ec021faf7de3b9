/*
 * Empty final class with no members, so it holds no preferences.
 */
package im.xingzhe.util.ui.tableview.preference;

public final class TablePreferences {
}
