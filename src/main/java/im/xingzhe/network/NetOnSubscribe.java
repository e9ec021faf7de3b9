package im.xingzhe.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs a prepared Call and emits the whole Response, whatever its HTTP code, with the parameters
 * appended on the Builder; the callers read the code, the body and the parameters. A failed
 * connection ends the stream with the IOException.
 */
public class NetOnSubscribe implements Observable.OnSubscribe<Response> {

    private final Call call;
    private final Map<String, Object> params;

    private NetOnSubscribe(Call call, Map<String, Object> params) {
        this.call = call;
        this.params = params;
    }

    @Override
    public void call(Subscriber<? super Response> subscriber) {
        try {
            okhttp3.Response response = call.execute();
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(new AbsResponse.Builder(response).appendAll(params).build());
                subscriber.onCompleted();
            } else {
                response.close();
            }
        } catch (IOException e) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
    }

    public static class Builder {

        private final Call call;
        private final Map<String, Object> params = new HashMap<>();

        public Builder(Call call) {
            this.call = call;
        }

        public Builder append(String name, Object param) {
            params.put(name, param);
            return this;
        }

        public NetOnSubscribe build() {
            return new NetOnSubscribe(call, params);
        }

        /**
         * Emits the body text only, as NetSubscribe does.
         */
        public Observable.OnSubscribe<String> buildString() {
            return new NetSubscribe(call);
        }
    }
}
