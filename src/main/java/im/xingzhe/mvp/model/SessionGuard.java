package im.xingzhe.mvp.model;

import im.xingzhe.App;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.SessionHttpClient;

import okhttp3.Call;

import rx.functions.Func0;
import rx.functions.Func2;

/**
 * The name most callers give RequestScope: the same snapshot of the signed-in user and sign-in
 * state version, with the same checks (requireCurrent, requireOwner, owns, read, createCall).
 */
public final class SessionGuard extends RequestScope {

    SessionGuard(Func0<Long> userIdSource, Func0<Long> versionSource, Func2<Call, Long, Call> callGuard) {
        super(userIdSource, versionSource, callGuard);
    }

    public static SessionGuard capture() {
        App app = App.getContext();
        return new SessionGuard(
                app::getUserId_2,
                app::getSigninStateVersion,
                (call, version) -> SessionHttpClient.guard(BiciHttpClient.client, version).newCall(call.request())
        );
    }
}
