/*
 * Snapshots the signed-in user id and the sign-in state version when created. After that it
 * refuses to start or finish network work once either value has moved or the thread is
 * interrupted. capture wires the sources to App and builds a call guard from SessionHttpClient.
 * read wraps a call in a deferred, single-response Observable on the io scheduler, and the scope
 * is checked both before the call is built and after the response arrives.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.App;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.network.SessionHttpClient;

import okhttp3.Call;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class RequestScope {

    private final Func2<Call, Long, Call> callGuard;
    private final Func0<Long> versionSource;
    private final Func0<Long> userIdSource;
    private final long capturedVersion;
    private final long capturedUserId;

    RequestScope(
            Func0<Long> userIdSource,
            Func0<Long> versionSource,
            Func2<Call, Long, Call> callGuard
    ) {
        this.userIdSource = userIdSource;
        this.versionSource = versionSource;
        this.callGuard = callGuard;
        // Each value is read once here; isCurrent later compares fresh reads against these
        // snapshots.
        this.capturedVersion = versionSource.call();
        this.capturedUserId = userIdSource.call();
        // Construction fails at once if the current thread is already interrupted.
        requireCurrent();
    }

    public static RequestScope capture() {
        App app = App.getContext();
        return new RequestScope(
                app::getUserId_2,
                app::getSigninStateVersion,
                (call, version) -> SessionHttpClient.guard(BiciHttpClient.client, version).newCall(call.request())
        );
    }

    public Call createCall(final Func0<Call> callFactory) {
        requireCurrent();
        // The factory's call is handed, with the captured version, to callGuard. In capture() the
        // guard rebuilds the call from the same request on a client guarded by that version.
        return callGuard.call(callFactory.call(), Long.valueOf(capturedVersion));
    }

    public long getUserId() {
        return capturedUserId;
    }

    public boolean isCurrent() {
        // The version is read both before and after the user id, so a version change that lands
        // between the two reads still fails the check.
        return versionSource.call().longValue() == capturedVersion
                && userIdSource.call().longValue() == capturedUserId
                && versionSource.call().longValue() == capturedVersion;
    }

    public boolean owns(long userId) {
        // A user id of 0 is owned by every scope. For example, owns(0) is always true, while
        // owns(42) is true only if 42 was captured.
        return userId == 0 || userId == capturedUserId;
    }

    public Observable<String> read(final Func0<Call> callFactory) {
        // defer postpones createCall until subscription, so the scope check and call creation run
        // on the io thread. single fails the stream unless exactly one response is emitted.
        return Observable.defer(() -> Observable.create(new NetSubscribe(createCall(callFactory)))
                .single()
                .map(response -> {
                    requireCurrent();
                    return response;
                }))
                .subscribeOn(Schedulers.io());
    }

    public void requireCurrent() {
        if (Thread.currentThread().isInterrupted()) {
            throw new IllegalStateException("Workout read cancelled");
        }
        if (!isCurrent()) {
            throw new IllegalStateException("Workout account or session changed");
        }
    }

    public void requireOwner(long userId) {
        requireCurrent();
        if (!owns(userId)) {
            throw new IllegalStateException("Workout belongs to another account");
        }
    }
}
