package app.bluetooth.device;

import co.lorvodex.xlink.core.model.interfaces.MtuChangeCallback;

import kotlinx.coroutines.CancellableContinuation;

/**
 * 变更MTU回调方法，将得到的MTU交给挂起的协程
 */
public final class MtuResumeCallback implements MtuChangeCallback {
    /**
     * Continuation resumed with the new MTU each time onMtuChanged fires.
     */
    public final CancellableContinuation<? super Integer> continuation;

    public MtuResumeCallback(CancellableContinuation<? super Integer> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onMtuChanged(int mtu) {
        Integer value = mtu;
        // A successful Result is the boxed value itself on the JVM, so the suspended coroutine
        // receives the MTU as its value.
        this.continuation.resumeWith(value);
    }
}
