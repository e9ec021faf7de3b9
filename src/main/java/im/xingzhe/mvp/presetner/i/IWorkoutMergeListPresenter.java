/*
 * Holds an ordered list of workouts for merging, with indexed access, download state, reordering
 * and the resulting workout ids.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.database.Workout;

public interface IWorkoutMergeListPresenter extends IPresenter {

    int getItemCount();

    Workout getItem(int index);

    void download();

    boolean isDownloading();

    boolean isDownloaded();

    void move(int start, int end);

    long[] getWorkoutIds();
}
