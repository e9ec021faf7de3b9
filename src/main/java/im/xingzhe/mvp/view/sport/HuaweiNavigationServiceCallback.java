/*
 * A navigation-service binder callback that relays each navigation event to a
 * `HuaweiMapControlFragment`. Binder calls may arrive off the main thread, so each event is posted
 * to the fragment's handler and handled on that handler's thread. The fragment is held only
 * weakly; once it has been collected, events are dropped silently. Arrival also unbinds the
 * navigation service before the event is relayed.
 */
package im.xingzhe.mvp.view.sport;

import android.os.RemoteException;

import im.xingzhe.nav.NavServiceManager;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.service.INavigationServiceCallback;

import java.lang.ref.WeakReference;

class HuaweiNavigationServiceCallback extends INavigationServiceCallback.Stub {

    /**
     * A weak reference, so this callback, which the remote service can keep, does not keep the
     * fragment alive.
     */
    private WeakReference<HuaweiMapControlFragment> reference;

    HuaweiNavigationServiceCallback(HuaweiMapControlFragment mapControlFragment) {
        reference = new WeakReference<>(mapControlFragment);
    }

    @Override
    public void onNavStart() throws RemoteException {
        // The referent is read once into a final local, so the posted runnable uses this instance
        // even if the reference is cleared before it runs.
        final HuaweiMapControlFragment target = reference.get();
        if (target != null) {
            target.handler.post(new Runnable() {
                @Override
                public void run() {
                    target.chooseNavEnd(4);
                }
            });
        }
    }

    @Override
    public void onNavUpdate(final int type, final String msg, final double distance) throws RemoteException {
        final HuaweiMapControlFragment target = reference.get();
        if (target != null) {
            target.handler.post(new Runnable() {
                @Override
                public void run() {
                    target.updateNavInfo(type, msg, distance);
                }
            });
        }
    }

    @Override
    public void onNavYaw(RouteStep routeStep) throws RemoteException {
        final HuaweiMapControlFragment target = reference.get();
        if (target != null) {
            target.handler.post(new Runnable() {
                @Override
                public void run() {
                    // A yaw event passes true; onYawBack passes false for the same update, so the
                    // fragment toggles a single yaw state.
                    target.updateYaw(true);
                }
            });
        }
    }

    @Override
    public void onYawBack(RouteStep routeStep) throws RemoteException {
        final HuaweiMapControlFragment target = reference.get();
        if (target != null) {
            target.handler.post(new Runnable() {
                @Override
                public void run() {
                    target.updateYaw(false);
                }
            });
        }
    }

    @Override
    public void onArrived() throws RemoteException {
        // Unbinding comes before the null check, so the service is released even when the fragment
        // is already gone.
        NavServiceManager.getInstance().unbindService();
        final HuaweiMapControlFragment target = reference.get();
        if (target != null) {
            target.handler.post(new Runnable() {
                @Override
                public void run() {
                    target.chooseNavEnd(1);
                }
            });
        }
    }

    @Override
    public void onNavFailed(final int code) throws RemoteException {
        final HuaweiMapControlFragment target = reference.get();
        if (target != null) {
            target.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The failure code is forwarded unchanged for the fragment to interpret.
                    target.onNavigationFailed(code);
                }
            });
        }
    }
}
