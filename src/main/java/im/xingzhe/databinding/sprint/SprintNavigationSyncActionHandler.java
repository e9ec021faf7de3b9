/*
 * One no-argument callback, uploadToSprint, returning nothing; the implementer supplies the
 * behaviour.
 */
package im.xingzhe.databinding.sprint;

public interface SprintNavigationSyncActionHandler {

    void uploadToSprint();
}
