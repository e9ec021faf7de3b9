/*
 * Declares one paged load by user, page index, page size and mode.
 */
package im.xingzhe.mvp.presetner.workout;

public interface DateLoadPresenter {

    void loadDate(final boolean moveToLast, final int userId, final int pageIndex,
                  final int pageSize, final int loadMode);

}
