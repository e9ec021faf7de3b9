/*
 * Callbacks a view invokes to step a counter up or down.
 */
package im.xingzhe.databinding.sprint;

public interface CounterListener {

    /**
     * 增加
     */
    void increment();

    /**
     * 减少
     */
    void decrement();

}
