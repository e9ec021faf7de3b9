/*
 * A single callback that tells the view to refresh its values.
 */
package app.contract;

public interface ValuesRefreshView {

    void onRefreshValues();
}
