package app.bluetooth.device;

import co.lorvodex.xlink.core.model.interfaces.MtuChangeCallback;

import kotlin.Result;

import kotlinx.coroutines.o_2;

/**
 * 变更MTU回调方法，将得到的MTU交给挂起的协程
 */
public final class MtuResumeCallback implements MtuChangeCallback {
    /**
     * Continuation resumed with the new MTU each time onMtuChanged fires.
     */
    public final o_2 continuation;

    public MtuResumeCallback(o_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onMtuChanged(int mtu) {
        Integer value = mtu;
        o_2 $this$resume$iv = this.continuation;
        Result.Companion companion = Result.Companion;
        // Wraps the boxed MTU as a successful Result, so the suspended coroutine receives it as
        // its value.
        $this$resume$iv.resumeWith(Result.constructor_impl(value));
    }
}
