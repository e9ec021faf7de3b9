/*
 * Declares two requests by userId whose results, a ServerUser or a paged List<Workout>, go to a
 * passed rx Subscriber.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerUser;

import java.util.List;

import rx.Subscriber;

public interface IUserProfileModel {
    void requestUserInfo(long userId, Subscriber<ServerUser> subscriber);

    void requestOtherWorkout(long userId, int rows, int page, Subscriber<List<Workout>> subscriber);
}
