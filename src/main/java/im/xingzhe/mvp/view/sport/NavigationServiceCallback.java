/*
 * Receives navigation events from a remote navigation service through an AIDL Binder stub and
 * forwards each one to a MapControlFragment. Each callback looks up the fragment through a weak
 * reference and does nothing if it is gone. Binder calls arrive off the UI thread, so every UI
 * change is posted to the fragment's mainHandler rather than run directly. Only arrival does work
 * of its own before posting: it unbinds from the navigation service.
 */
package im.xingzhe.mvp.view.sport;

import android.os.RemoteException;

import im.xingzhe.nav.NavServiceManager;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.service.INavigationServiceCallback;

import java.lang.ref.WeakReference;

class NavigationServiceCallback extends INavigationServiceCallback.Stub {

    /**
     * Weak, so this stub, which the Binder framework can keep alive while the service holds it,
     * does not keep the fragment from being collected; every callback checks get() for null.
     */
    private WeakReference<MapControlFragment> reference;

    NavigationServiceCallback(MapControlFragment mapControlFragment) {
        reference = new WeakReference<>(mapControlFragment);
    }

    @Override
    public void onNavStart() throws RemoteException {
        // Read once into a final local so the posted Runnable uses the same instance that passed
        // the null check.
        final MapControlFragment target = reference.get();
        if (target != null) {
            target.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.setPanelMode(4);
                }
            });
        }
    }

    @Override
    public void onNavUpdate(final int type, final String msg, final double distance)
            throws RemoteException {
        final MapControlFragment target = reference.get();
        if (target != null) {
            target.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.showNavigationMessage(type, msg, distance);
                }
            });
        }
    }

    @Override
    public void onNavYaw(RouteStep step) throws RemoteException {
        final MapControlFragment target = reference.get();
        if (target != null) {
            target.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Leaving the route shows the yaw state; the RouteStep argument is not used.
                    target.showNavigationYawState(true);
                }
            });
        }
    }

    @Override
    public void onYawBack(RouteStep step) throws RemoteException {
        final MapControlFragment target = reference.get();
        if (target != null) {
            target.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Returning to the route clears the yaw state set by onNavYaw; the step is
                    // again ignored.
                    target.showNavigationYawState(false);
                }
            });
        }
    }

    @Override
    public void onArrived() throws RemoteException {
        // Unbinding happens before the fragment check, so the service is released even when the
        // fragment is already gone.
        NavServiceManager.getInstance().unbindService();
        final MapControlFragment target = reference.get();
        if (target != null) {
            target.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.setPanelMode(1);
                }
            });
        }
    }

    @Override
    public void onNavFailed(final int code) throws RemoteException {
        final MapControlFragment target = reference.get();
        if (target != null) {
            target.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The failure code is passed to the fragment unchanged.
                    target.onNavigationFailed(code);
                }
            });
        }
    }
}
