/*
 * Callback that receives the whole Behavior when DefaultBehavior.submit() runs with a submitter
 * set.
 */
package im.xingzhe.ali.behavior;

public interface BehaviorSubmitter {
    void submit(Behavior behavior);
}
