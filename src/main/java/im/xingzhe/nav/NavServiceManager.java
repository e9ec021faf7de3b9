/*
 * Process-wide singleton that binds to NavigationService over AIDL and forwards navigation
 * commands to it. Each launchNav variant calls the service directly when bound; otherwise it binds
 * with the play_voice extra and stores a task that onServiceConnected runs once the binder
 * arrives. Callbacks are kept in a local list so that every new connection registers them again.
 * The manager's own navigationStateCallback unbinds when the service reports arrival.
 */
package im.xingzhe.nav;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import im.xingzhe.App;
import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.service.INavigationService;
import im.xingzhe.service.INavigationServiceCallback;
import im.xingzhe.service.NavigationService;

import java.util.LinkedList;

public class NavServiceManager {

    private static NavServiceManager instance;

    private INavigationService navigationService;

    /**
     * 绑定服务后执行的任务
     */
    private Runnable afterBindTask;

    private ServiceConnection mConnection;

    private LinkedList<INavigationServiceCallback> callbacks = new LinkedList<>();

    private NavServiceManager() {
    }

    /**
     * Created on the first call and then returned on every later call.
     */
    public static NavServiceManager getInstance() {
        if (instance == null) {
            instance = new NavServiceManager();
        }
        return instance;
    }

    /**
     * Needs both a binder interface and a connection; after onServiceDisconnected clears the
     * interface the connection object remains, so isBind is false and the next launchNav rebinds.
     */
    private boolean isBind() {
        return navigationService != null && mConnection != null;
    }

    /**
     * Returns false when there is no service interface or when the remote call fails.
     */
    public boolean isNavigating() {
        if (navigationService != null) {
            try {
                return navigationService.isNavigating();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void launchNav(final String uuid, boolean playSound) {
        if (isBind()) {
            try {
                navigationService.startNavigation2(uuid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Intent intent = new Intent(App.getContext(), NavigationService.class);
            intent.putExtra("play_voice", playSound);
            bindService(intent);

            // Assigned after bindService returns, which works because onServiceConnected is
            // delivered later through the main thread's message queue. A second launchNav before
            // the connection arrives replaces this task, so only the latest request runs.
            afterBindTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        navigationService.startNavigation2(uuid);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    public void launchNav(final long dorrorixId, boolean playSound) {
        if (isBind()) {
            try {
                navigationService.startNavigation3(dorrorixId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Intent intent = new Intent(App.getContext(), NavigationService.class);
            intent.putExtra("play_voice", playSound);
            bindService(intent);

            afterBindTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        navigationService.startNavigation3(dorrorixId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }


    public void launchNav(final Route route, boolean playSound) {
        if (isBind()) {
            try {
                navigationService.startNavigation(route);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Intent intent = new Intent(App.getContext(), NavigationService.class);
            intent.putExtra("play_voice", playSound);
            bindService(intent);

            afterBindTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        navigationService.startNavigation(route);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * 注册导航状态回调
     */
    public boolean registerNavigationCallback(INavigationServiceCallback callback) {
        // Adds the callback locally without duplicates. Returns true only if it was also
        // registered with a bound service; false still leaves it in the list for registration on
        // the next connection.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }

        if (isBind()) {
            try {
                navigationService.registerCallback(callback);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void unregisterNavigationCallback(INavigationServiceCallback callback) {
        // Removes the callback from the local list, so it is not registered again on a later
        // connection.
        callbacks.remove(callback);

        if (isBind()) {
            try {
                navigationService.unRegisterCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解绑导航服务
     */
    public void unbindService() {
        // Acts only while a binding exists. Callbacks are unregistered remotely but
        // stay in the local list, except navigationStateCallback, so a later bind registers them
        // again.
        if (mConnection != null) {
            try {
                if (navigationService != null) {
                    // Navigation is stopped before the callbacks are removed; if stopNavigation
                    // throws, the loop is skipped but the unbind below still runs.
                    navigationService.stopNavigation();
                    for (INavigationServiceCallback callback : callbacks) {
                        try {
                            navigationService.unRegisterCallback(callback);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Drops any launch still waiting for a connection.
            afterBindTask = null;
            App.getContext().unbindService(mConnection);
            navigationService = null;
            mConnection = null;
            // Runs after the service interface has been cleared, so it only removes the entry from
            // the local list.
            unregisterNavigationCallback(navigationStateCallback);
        }
    }

    /**
     * Any previous connection is unbound first, so only one binding is held at a time.
     * navigationStateCallback is added to the local list here and reaches the service through the
     * registration loop in onServiceConnected.
     */
    private void bindService(Intent intent) {
        if (mConnection != null) {
            App.getContext().unbindService(mConnection);
        }
        registerNavigationCallback(navigationStateCallback);
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A null binder leaves the interface unset and the pending task still waiting.
                if (service != null) {
                    navigationService = INavigationService.Stub.asInterface(service);
                    for (INavigationServiceCallback callback : callbacks) {
                        try {
                            navigationService.registerCallback(callback);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs the pending launch only after every listed callback is registered, and
                    // clears it so a later connection does not start navigation again.
                    if (afterBindTask != null) {
                        afterBindTask.run();
                        afterBindTask = null;
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the interface is cleared; the pending task and the callback list are kept.
                navigationService = null;
            }
        };
        App.getContext().bindService(
                intent,
                mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Only onArrived acts: it calls unbindService, which stops navigation, unregisters the
     * callbacks remotely and removes this callback from the local list.
     */
    private INavigationServiceCallback.Stub navigationStateCallback = new INavigationServiceCallback.Stub() {
        @Override
        public void onNavStart() throws RemoteException {

        }

        @Override
        public void onNavFailed(int errCode) throws RemoteException {

        }

        @Override
        public void onNavUpdate(int owner, String nfo, double speed) throws RemoteException {

        }

        @Override
        public void onNavYaw(RouteStep step) throws RemoteException {

        }

        @Override
        public void onYawBack(RouteStep step) throws RemoteException {

        }

        @Override
        public void onArrived() throws RemoteException {
            unbindService();
        }
    };
}
