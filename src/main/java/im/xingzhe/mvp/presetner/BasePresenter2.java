/*
 * Tracks the RxJava subscriptions a presenter opens so that destroy() can cancel them all at once.
 * Subclasses register each one with addSubscription and may drop it early with
 * unsubscribeAndRemove or removeSubscription. Every change to the list locks on the list itself.
 */
package im.xingzhe.mvp.presetner;

import androidx.annotation.NonNull;

import im.xingzhe.mvp.presetner.workout.BasePresenter;

import java.util.LinkedList;

import rx.Subscription;

public abstract class BasePresenter2 implements BasePresenter {

    /**
     * Shared by the add and remove methods and by destroy. LinkedList.remove matches by equals and
     * drops only the first match, so a subscription added twice needs two removals.
     */
    private final LinkedList<Subscription> subscriptions = new LinkedList<>();

    protected void addSubscription(Subscription subscription) {
        synchronized (subscriptions) {
            subscriptions.add(subscription);
        }
    }

    /**
     * 取消并删除已经存在的订阅。
     * @param subscription
     */
    protected boolean unsubscribeAndRemove(@NonNull Subscription subscription) {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The unsubscribe happens before the lock is taken. The result is true only if the
        // subscription was still in the list.
        return removeSubscription(subscription);
    }

    /**
     * 删除已经存在的订阅，适用于该订阅已经自己执行了Unsubscribe的情况。
     * @param subscription
     * @return
     */
    protected boolean removeSubscription(@NonNull Subscription subscription) {
        synchronized (subscriptions) {
            return subscriptions.remove(subscription);
        }
    }

    @Override
    public void destroy() {
        if(subscriptions.isEmpty()) {
            return;
        }
        synchronized (subscriptions) {
            for (Subscription subscription : subscriptions) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            subscriptions.clear();
        }
    }

}
