/*
 * One no-argument callback; its behaviour and any state come from the implementer.
 */
package im.xingzhe.databinding.sprint;

public interface SprintNavigationActionHandler {

    void importSprintNav();
}
