/*
 * Contract for navigation routes on a device chosen by setAddress: loading, uploading from a
 * string, abort, deletion by server id, and RxJava subscriptions for progress, route lists and
 * per-route status.
 */
package im.xingzhe.lib.devices.sprint.model;

import android.util.Pair;

import im.xingzhe.lib.devices.sprint.entity.SprintNav;

import java.util.List;

import rx.Subscriber;

@SuppressWarnings("unused")
public interface SprintNavigationModel {
    void setAddress(String address);

    void loadNavigation();

    void subscribeProgressUpdate(Subscriber<Pair<String, Float>> action);

    void subscribeDorrorix(Subscriber<List<SprintNav>> action);

    void subscribeNavigationStatus(Subscriber<Pair<Long, Integer>> action);

    boolean isExists(long serverId);

    /**
     * This method and getNavId translate between local and server ids in opposite directions.
     */
    long getNavServerId(long navId);

    long getNavId(long serverId);

    void deleteByServerId(long serverId);

    void upload(String szNav);

    void abort();

    void clear();

    void release();
}
