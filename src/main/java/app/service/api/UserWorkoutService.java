/*
 * Requests another user's workouts page by page, plus that user's info, and delivers each to a
 * Subscriber.
 */
package app.service.api;

import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerUser;

import java.util.List;

import rx.Subscriber;

public interface UserWorkoutService {

    void requestOtherWorkout(long userId, int page, int pageSize, Subscriber<List<Workout>> subscriber);

    void requestUserInfo(long userId, Subscriber<ServerUser> sunscriber);
}
