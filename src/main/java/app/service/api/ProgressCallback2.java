/*
 * Reports progress, a final result of type R, or an error paired with a P.
 */
package app.service.api;

public interface ProgressCallback2<P, R> {

    void onProgress(R r, long workoutId, long progress);

    void onResult(R r);

    void onError(P p, Throwable error);

}
