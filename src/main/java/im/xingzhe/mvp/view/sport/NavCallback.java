/*
 * Receives navigation service events over Binder and forwards each one to the MapControlFragment
 * it was built for. Every callback looks up the fragment through a weak reference and drops the
 * event if the fragment has been collected. Otherwise it posts the work to the fragment's
 * mainHandler, because Binder calls can arrive on a Binder thread, while the fragment's views must
 * change on the handler's thread.
 */
package im.xingzhe.mvp.view.sport;

import android.os.RemoteException;

import im.xingzhe.nav.NavServiceManager;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.service.INavigationServiceCallback;

import java.lang.ref.WeakReference;

class NavCallback extends INavigationServiceCallback.Stub{

    /**
     * Weak so a service still holding this callback does not keep the fragment alive.
     */
    private WeakReference<MapControlFragment> fragmentRef;

    NavCallback(MapControlFragment fragment){
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onArrived() throws RemoteException {
        // Unbinding happens before the fragment check, so arrival ends the service connection even
        // when no fragment is left to update.
        NavServiceManager.getInstance().unbindService();
        final MapControlFragment fragment = this.fragmentRef.get();
        if (fragment != null) {
            fragment.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.setPanelMode(1);
                }
            });
        }
    }

    @Override
    public void onNavFailed(final int errorCode) throws RemoteException {
        final MapControlFragment fragment = this.fragmentRef.get();
        if (fragment != null) {
            fragment.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // errorCode is passed through unchanged; it is final so the Runnable can
                    // capture it.
                    fragment.onNavigationFailed(errorCode);
                }
            });
        }
    }

    @Override
    public void onNavStart() throws RemoteException {
        final MapControlFragment fragment = this.fragmentRef.get();
        if (fragment != null) {
            fragment.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.setPanelMode(4);
                }
            });
        }
    }

    @Override
    public void onNavUpdate(final int type , final String road , final double distance) throws RemoteException {
        final MapControlFragment fragment = this.fragmentRef.get();
        if (fragment != null) {
            fragment.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.showNavigationMessage( type , road , distance );
                }
            });
        }
    }

    @Override
    public void onNavYaw(RouteStep step) throws RemoteException {
        final MapControlFragment fragment = this.fragmentRef.get();
        if (fragment != null) {
            fragment.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The RouteStep is not used. Only the flag reaches the fragment: true here and
                    // false in onYawBack.
                    fragment.showNavigationYawState(true);
                }
            });
        }
    }

    @Override
    public void onYawBack(RouteStep step) throws RemoteException {
        final MapControlFragment fragment = this.fragmentRef.get();
        if (fragment != null) {
            fragment.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.showNavigationYawState(false);
                }
            });
        }
    }
}
