/*
 * Wraps each Retrofit Call so that failures reach callers in two shapes: an IOException for
 * connection problems, a RuntimeException for everything else. The factory's adapter wraps the
 * delegate Call in ErrorHandlingCall. Its execute and enqueue check the status code and pass
 * thrown errors through map, and the remaining Call methods forward to the delegate.
 */
package im.xingzhe.net.retrofit.adapter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

import okio.Timeout;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Makes the Retrofit calls (and suspend functions) fail the way ApiHelper.checkResponseAndThrow
 * reads failures: a reply outside 2xx becomes a RuntimeException caused by the HttpException, a
 * reply that doesn't parse a RuntimeException caused by the GsonParseException. A failed
 * connection stays an IOException.
 */
public class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null leaves return types other than a parameterized Call to other adapter
        // factories.
        if (getRawType(returnType) != Call.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // The body type is the upper bound of Call's type argument: Call<GenericResponse<User>>
        // gives GenericResponse<User>, and Call<? extends Foo> gives Foo.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                return new ErrorHandlingCall<>(call);
            }
        };
    }

    /**
     * IOExceptions pass through unchanged; any other throwable is wrapped in a RuntimeException
     * with the same message and the original as its cause.
     */
    private static Throwable map(Throwable t) {
        if (t instanceof IOException) {
            return t;
        }
        return new RuntimeException(t.getMessage(), t);
    }

    private static final class ErrorHandlingCall<T> implements Call<T> {

        private final Call<T> delegate;

        ErrorHandlingCall(Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Response<T> execute() throws IOException {
            Response<T> response;
            try {
                response = delegate.execute();
            } catch (IOException e) {
                throw e;
            } catch (RuntimeException e) {
                // A RuntimeException from the delegate is wrapped again, so callers find the
                // original as the cause.
                throw (RuntimeException) map(e);
            }
            if (!response.isSuccessful()) {
                // A response outside 200-299 is thrown rather than returned, so callers of execute
                // only ever receive successful responses.
                throw new RuntimeException(new HttpException(response));
            }
            return response;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.isSuccessful()) {
                        // The wrapper, not the delegate, is passed to the callback, so a callback
                        // that cancels or clones the call it receives acts on the wrapper.
                        callback.onResponse(ErrorHandlingCall.this, response);
                    } else {
                        HttpException httpException = new HttpException(response);
                        // Here the RuntimeException also takes the HttpException's message.
                        callback.onFailure(ErrorHandlingCall.this, new RuntimeException(httpException.getMessage(), httpException));
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    callback.onFailure(ErrorHandlingCall.this, map(t));
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // The clone is wrapped again so retries keep the same error mapping.
            return new ErrorHandlingCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
