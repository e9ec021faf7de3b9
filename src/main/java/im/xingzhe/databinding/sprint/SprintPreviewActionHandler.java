/*
 * Paired no-argument callbacks, decrement and increment; the implementer owns any value they
 * adjust.
 */
package im.xingzhe.databinding.sprint;

public interface SprintPreviewActionHandler {

    void decrement();

    void increment();
}
