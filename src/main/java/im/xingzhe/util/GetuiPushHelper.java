/*
 * Connects the Getui push SDK to a PushStartup controller that runs on a single named daemon
 * thread. The backend supplies three callbacks. preInitialize does the SDK's early setup.
 * initialize turns off optional push features and device-data collection, initializes the SDK, and
 * then registers the service that receives messages. setEnabled switches push on or off. The
 * static methods hand app-level requests to the controller, and PushStartup decides when and on
 * which thread each callback runs.
 */
package im.xingzhe.util;

import com.igexin.sdk.PushManager;

import im.xingzhe.App;
import im.xingzhe.service.GTActionService;

import java.util.concurrent.Executors;

public class GetuiPushHelper {

    /**
     * The daemon flag means this startup thread never keeps the process alive, and the thread name
     * makes it easy to find in thread dumps.
     */
    private static final PushStartup pushController = new PushStartup(
            Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "getui-startup");
                thread.setDaemon(true);
                return thread;
            }),
            new PushStartup.PushBackend() {
                @Override
                public void preInitialize() {
                    PushManager.getInstance().preInit(App.getContext());
                }

                @Override
                public void initialize() {
                    // The optional features and data switches are all set before initialize(app),
                    // so they are in place when the SDK starts.
                    PushManager manager = PushManager.getInstance();
                    App app = App.getContext();
                    manager.setScenePush(app, false);
                    manager.setIndividuationPush(app, false);
                    manager.setEmergencyPush(app, false);
                    manager.setLinkMerge(app, false);
                    manager.setImeiEnable(app, false);
                    manager.setImsiEnable(app, false);
                    manager.setMacEnable(app, false);
                    manager.setIccIdEnable(app, false);
                    manager.setSerialNumberEnable(app, false);
                    manager.setCellInfoEnable(app, false);
                    manager.setIpEnable(app, false);
                    manager.setAdvertisingIdEnable(app, false);
                    manager.initialize(app);
                    // 注册第三方 IntentService 接收消息
                    manager.registerPushIntentService(app, GTActionService.class);
                }

                @Override
                public void setEnabled(boolean pushEnabled) {
                    // true turns push on and false turns it off, both through the shared
                    // PushManager instance.
                    if (pushEnabled) {
                        PushManager.getInstance().turnOnPush(App.getContext());
                    } else {
                        PushManager.getInstance().turnOffPush(App.getContext());
                    }
                }
            }
    );

    /**
     * Forwards the user's push setting to the controller.
     */
    public static void triggerGetui(boolean allowPush) {
        pushController.applyEnabled(allowPush);
    }

    /**
     * Starts push setup through the controller.
     */
    public static void preInitGetui() {
        pushController.setupPush();
    }

    public static void triggerHuanXin(boolean allowPush) {
    }
}
