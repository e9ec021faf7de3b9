package im.xingzhe.network;

import im.xingzhe.App;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Clients that send a request only while the sign-in session that asked for it is still the
 * current one, so an answer never lands on another account. They share the given client's
 * connections.
 */
public final class SessionHttpClient {

    /**
     * Checks a request before it is sent; throws IOException to stop it.
     */
    public interface Guard {
        void check() throws IOException;
    }

    private SessionHttpClient() {
    }

    /**
     * Requests fail with IOException once the sign-in state is no longer at sessionVersion
     * (App.getSigninStateVersion), before they are sent and when their answer comes.
     */
    public static OkHttpClient guard(OkHttpClient client, final long sessionVersion) {
        return guard(client, new Guard() {
            @Override
            public void check() throws IOException {
                if (App.getContext().getSigninStateVersion() != sessionVersion) {
                    throw new IOException("Sign-in session changed");
                }
            }
        });
    }

    /**
     * The guard runs before each request is sent and again when its answer comes; when it throws,
     * the request fails (an unchecked exception comes wrapped in an IOException).
     */
    public static OkHttpClient guard(OkHttpClient client, final Guard guard) {
        return client.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        check(guard);
                        okhttp3.Response response = chain.proceed(chain.request());
                        try {
                            check(guard);
                        } catch (IOException e) {
                            response.close();
                            throw e;
                        }
                        return response;
                    }
                })
                .build();
    }

    private static void check(Guard guard) throws IOException {
        try {
            guard.check();
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
