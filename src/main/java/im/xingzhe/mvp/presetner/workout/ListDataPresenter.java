/*
 * Declares one paged load using a long index and a load mode.
 */
package im.xingzhe.mvp.presetner.workout;

public interface ListDataPresenter {

    void loadData(final boolean moveToLast, final long index, final int pageIndex, int loadMode);

}
