/*
 * Builds an anonymous BasePresenter2 and tracks two empty subscriptions. It cancels one through
 * unsubscribeAndRemove and tries an untracked one. After destroy it checks that the remaining
 * subscription was unsubscribed and dropped from tracking.
 */
package im.xingzhe.mvp.presetner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/** The presenters' release rule: destroy() cancels what they still track (BasePresenter2). */
public class PresenterSubscriptionsTest {

    @Test
    public void destroyCancelsTrackedSubscriptionsOnly() {
        BasePresenter2 presenter = new BasePresenter2() {
        };
        Subscription load = Subscriptions.empty();
        Subscription cancelled = Subscriptions.empty();
        Subscription untracked = Subscriptions.empty();
        presenter.addSubscription(load);
        presenter.addSubscription(cancelled);

        assertTrue(presenter.unsubscribeAndRemove(cancelled));
        assertTrue(cancelled.isUnsubscribed());
        // A subscription that was never added gives false.
        assertFalse(presenter.unsubscribeAndRemove(untracked));

        presenter.destroy();
        assertTrue(load.isUnsubscribed());
        // false here shows that destroy removed the subscription from tracking as well as
        // unsubscribing it.
        assertFalse(presenter.removeSubscription(load));
    }
}
