/*
 * Ties RxJava subscriptions to request generations: begin() drops the previous generation's
 * subscriptions and returns a new number. addSubscription keeps a subscription only while its
 * number is current, and unsubscribes it at once otherwise.
 */
package im.xingzhe.fragment.amap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

final class RequestTracker {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private boolean active;

    private long generation;

    void addSubscription(long requestGeneration, Subscription subscription) {
        if (isCurrent(requestGeneration)) {
            subscriptions.add(subscription);
        } else {
            subscription.unsubscribe();
        }
    }

    long begin() {
        invalidate();
        active = true;
        return generation;
    }

    void invalidate() {
        active = false;
        // The increment makes every earlier number fail isCurrent. clear() unsubscribes everything
        // held but leaves the composite usable for later adds.
        generation++;
        subscriptions.clear();
    }

    long getGeneration() {
        return generation;
    }

    boolean isCurrent(long requestGeneration) {
        return active && generation == requestGeneration;
    }
}
