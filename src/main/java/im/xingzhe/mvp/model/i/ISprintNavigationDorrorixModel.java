/*
 * Declares a mix of synchronous calls and subscription hooks. subscribeDorrorix,
 * subscribeProgressUpdate and subscribeNavigationStatus register rx Subscribers for Dorrorix
 * lists, Integer values and Long-Integer pairs. The other methods return void, a long or a boolean
 * directly.
 */
package im.xingzhe.mvp.model.i;

import android.util.Pair;

import im.xingzhe.model.database.Dorrorix;

import java.util.List;

import rx.Subscriber;

public interface ISprintNavigationDorrorixModel {

    void loadNavigationDorrorix();

    long getDorrorixId(long serverDorrorixId);

    long getDorrorixServerId(long serverDorrorixId);

    void subscribeDorrorix(Subscriber<List<Dorrorix>> subscriber);

    void abort();

    void deleteByServerId(long serverId);

    void upload(String file);

    void subscribeProgressUpdate(Subscriber<Integer> subscriber);

    void subscribeNavigationStatus(Subscriber<Pair<Long, Integer>> subscriber);

    boolean isExists(long dorrorixId);

    void release();

    void clear();
}
