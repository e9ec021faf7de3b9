/*
 * Two no-argument callbacks, finish and upgrade; neither returns a result to the caller.
 */
package im.xingzhe.databinding.sprint;

public interface SprintUpgradeActionHandler {

    void finish();

    void upgrade();
}
