/*
 * A contract for objects whose fields can be reset so the instance is reused.
 */
package im.xingzhe.calc.data;

public interface RecycleData {
    void recycle();
}
