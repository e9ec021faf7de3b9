/*
 * Runs turn-by-turn navigation as a bound service. It passes each GPS fix to the NavEngine
 * singleton and turns the engine's listener events into speech through NavigationSpeech and into
 * calls on every client callback registered through the binder. Clients bind, register a callback,
 * then start a route from a Route object, a uuid that names a route file, or a positive numeric
 * id. Much of the state is shared across these methods. currentLocation holds the latest fix and
 * feeds the distance calculations. isGoogleRoute is set in onSetup and decides which instruction
 * field and which step-change formatter are used. lastYadTime and yadCount limit how often a yaw
 * is announced.
 */
package im.xingzhe.service;

import android.app.Service;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.nav.NavEngine;
import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.nav.voice.NavigationSpeech;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.map.DistanceUtil;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavigationService extends Service implements NavEngine.NavigationStatueListener {

    /**
     * Limit on yaw announcements: once yadCount reaches this value, onYaw stops speaking until
     * onSetup or onYawBack resets the count.
     */
    public static final int YAD_SPEAK_COUNT = 5;

    /**
     * The binder returned from onBind. Its calls can arrive on other threads while engine events
     * iterate navigationServiceCallbacks, and the copy-on-write list lets both run without
     * locking.
     */
    private INavigationService.Stub mBinder = new INavigationService.Stub() {


        @Override
        public void registerCallback(INavigationServiceCallback callback) throws RemoteException {
            // addIfAbsent prevents a second registration of the same callback, so each client
            // receives each event once. A null callback is ignored.
            if (null != callback && navigationServiceCallbacks.addIfAbsent(callback)) {
                AppLog.i("nav", "registerCallback" + callback);
            }

        }

        @Override
        public void unRegisterCallback(INavigationServiceCallback callback) throws RemoteException {
            if (null != callback) {
                navigationServiceCallbacks.remove(callback);
            }
        }

        // Turning voice on creates the speech engine lazily through prepareTTS. Turning it off
        // only stops playback and keeps the instance, so switching voice on again reuses it.
        @Override
        public void voiceSwitch(boolean open) throws RemoteException {
            if (open) {
                if (!playVoice) {
                    playVoice = true;
                    prepareTTS();
                }
            } else {
                if (playVoice) {
                    if (voiceStrategy != null) {
                        voiceStrategy.stop();
                    }
                    playVoice = false;
                }

            }
        }

        @Override
        public void startNavigation(Route route) throws RemoteException {
            startNav(route);
        }

        @Override
        public void startNavigation2(String uuid) throws RemoteException {
            startNav(uuid);
        }

        @Override
        public void startNavigation3(long dorrorixId) throws RemoteException {
            startNav(dorrorixId);
        }

        @Override
        public void stopNavigation() throws RemoteException {
            // Clients first get the end-of-navigation update (icon -1, null text, distance -1),
            // and only then is the engine stopped.
            notifyCallbacks(-1, null, -1);
            NavEngine.getInstance().stopNavigation();

        }

        @Override
        public boolean isNavigating() throws RemoteException {
            return NavEngine.getInstance().isNavigating();
        }
    };


    /**
     * Starts as true and is overwritten in onBind from the "play_voice" extra. The speaking paths
     * check this flag before using voiceStrategy.
     */
    private boolean playVoice = true;

    private final CopyOnWriteArrayList<INavigationServiceCallback> navigationServiceCallbacks =
            new CopyOnWriteArrayList<INavigationServiceCallback>();
    private NavigationSpeech voiceStrategy;
    private boolean isGoogleRoute;
    /**
     * Holds the latest raw GPS fix and stays null until the first fix arrives. Every distance to a
     * step start is measured from it.
     */
    private Location currentLocation;
    private SystemLocationManager.GpsListener gpsChangedListener = new SystemLocationManager.GpsListener() {
        @Override
        public void onGpsStatusChanged(int event, GpsStatus status, GnssStatus gnssStatus) {

        }

        @Override
        public void onGpsLocationChanged(GpsPoint gpsPoint) {
            // The fix is stored before the engine receives it, so any listener method reached
            // during onRefreshLocation measures from this position.
            currentLocation = gpsPoint.getLocation();
            NavEngine.getInstance().onRefreshLocation(gpsPoint.getLatitude(),
                    gpsPoint.getLongitude(), gpsPoint.getSpeed());

        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AppLog.i("nav", "onBind" + intent);
        // Each bind stops any navigation that is running and rereads the voice preference. A null
        // intent makes the service stop itself and return no binder.
        if (intent != null) {
            NavEngine.getInstance().stopNavigation();
            playVoice = intent.getBooleanExtra("play_voice", true);
            prepareTTS();
            return mBinder;
        }
        stopSelf();
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.i("nav", "onCreate");
        prepareTTS();
        // These two registrations are undone in onDestroy, which unregisters the GPS listener,
        // releases the engine and uninitialises the speech.
        SystemLocationManager.getInstance().registerGpsChangedListener(gpsChangedListener);
        NavEngine.getInstance().setNavigationStatueListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemLocationManager.getInstance().unregisterGpsChangedListener(gpsChangedListener);
        NavEngine.release();
        if (voiceStrategy != null) {
            voiceStrategy.unInit();
        }
    }

    @Override
    public void onInitialized(RouteStep curStep, RouteStep nextStep) {
        String msg = formatRouteMsg(curStep.getHtmlInstruction());
        double distance = -1;
        String speakMsg;
        // When the current step has no text, the next step is announced instead. Speech gets a
        // phrase with the distance, built only when that distance meets the threshold, while the
        // callbacks get the bare next-step text. For example, 340 m with a threshold of 100 speaks
        // "300 m …".
        if (TextUtils.isEmpty(msg)) {
            String nextMsg = formatRouteMsg(nextStep.getHtmlInstruction());
            if (!TextUtils.isEmpty(nextMsg)) {
                LatLng pointA = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                // The step start goes through CoordinateTransform.common2Earth before it is
                // measured against the raw GPS fix.
                LatLng pointB = CoordinateTransform.common2Earth(nextStep.getStartLoc().toLatLng());
                distance = DistanceUtil.computeDistanceBetween(pointA, pointB);
                String copyMsg = calFormatDistance(distance);
                if (!TextUtils.isEmpty(copyMsg)) {
                    msg = getString(R.string.nav_step_changed, copyMsg, nextMsg);
                }
            }
            // the spoken text carries the distance, the callbacks get the plain next step
            speakMsg = msg;
            msg = nextMsg;
        } else {
            speakMsg = msg;
        }
        if (playVoice && voiceStrategy != null) {
            voiceStrategy.playInitialized(curStep, nextStep, speakMsg, distance, isGoogleRoute);
        }
        // Icon 0 marks this first-located update for the clients.
        notifyCallbacks(0, msg, distance);
        Log.d("nav", "first located step:" + speakMsg);
    }

    @Override
    public void onKeepGoing(RouteStep curStep, double distance) {
        if (playVoice && voiceStrategy != null) {
            voiceStrategy.playKeepGoing(curStep, getString(R.string.nav_keep_going));
        }
    }

    private long lastYadTime;
    private long yadCount;

    @Override
    public void onYaw(RouteStep step) {
        long now = System.currentTimeMillis();

        // Yaw speech is throttled to one announcement per 30 s and at most YAD_SPEAK_COUNT until a
        // reset. Because lastYadTime starts at 0, the first yaw always passes the time check.
        // Example: yaws at 0 s, 20 s and 31 s are spoken at 0 s and 31 s only. Callbacks are
        // notified on every yaw.
        if ((now - lastYadTime) > 1000 * 30 && yadCount < YAD_SPEAK_COUNT) {
            if (playVoice && voiceStrategy != null) {
                voiceStrategy.playYaw(step);
            }
            lastYadTime = now;
            yadCount++;
        }

        // notify callbacks
        for (INavigationServiceCallback callback : navigationServiceCallbacks ) {
            try {
                AppLog.d("NavEngine", "on Yaw **");
                callback.onNavYaw(step);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdateInfo(RouteStep curStep, double distance) {
        String msg;
        // A negative distance or a missing step means there is no usable step. Clients then
        // receive the generic "navigating" text with distance -1.
        if (distance< 0 || curStep == null){
            notifyCallbacks(0, getString(R.string.navigating), -1);
            return;
        }

        // Google routes show the step's HTML instruction; every other plan source uses its end
        // instruction.
        if (isGoogleRoute) {
            msg = formatRouteMsg(curStep.getHtmlInstruction());
        } else {
            msg = formatRouteMsg(curStep.getEndInstruction());
        }

        String copyMsg = null;
        copyMsg = calFormatDistance(distance);

        // stepMsg goes only to the log. Callbacks receive the maneuver icon, the plain instruction
        // and the raw distance.
        String stepMsg = null;
        if (!TextUtils.isEmpty(copyMsg)) {
            stepMsg = getString(R.string.nav_step_changed, copyMsg, msg);
        }
        notifyCallbacks(getTurnType(curStep), msg, distance);
        Log.d("nav", "baidu changed step:" + stepMsg);
    }

    @Override
    public void onSetup(Route route) {
        // The route's plan source is fixed here once per route, and all later handlers branch on
        // it.
        isGoogleRoute = route.getPlanSource() == Route.PlanSource.Google;

        // The yaw count is reset for the new route. lastYadTime is not reset, so the 30 s gap
        // still applies across routes.
        yadCount = 0;

        if (playVoice && voiceStrategy != null) {
            voiceStrategy.playSetup(route);
            Log.d("nav", "init step:");
        }

        for (INavigationServiceCallback callback : navigationServiceCallbacks ) {
            try {
                callback.onNavStart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onArrived() {
        if (playVoice && voiceStrategy != null) {
            voiceStrategy.playArrived();
        }

        for (INavigationServiceCallback callback : navigationServiceCallbacks ) {
            try {
                callback.onArrived();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onYawBack(RouteStep yaBackRoute) {
        // Returning to the route resets the count, so the next deviation can be announced up to
        // YAD_SPEAK_COUNT more times.
        yadCount = 0;
        if (playVoice && voiceStrategy != null) {
            String roadName = null;
            // For Google routes the road name is taken from the bold text of the instruction.
            // Otherwise, or when no name is found, the generic yaw-back text is spoken.
            if (isGoogleRoute && yaBackRoute != null) {
                roadName = findRoadName(yaBackRoute.getHtmlInstruction());
            }

            if (TextUtils.isEmpty(roadName)) {
                roadName = getString(R.string.nav_yaw_back);
            }
            voiceStrategy.playYawBack(yaBackRoute, roadName);
            Log.d("NavEngine", "yaw back, step:" + roadName);
        }

        for (INavigationServiceCallback callback : navigationServiceCallbacks ) {
            try {
                callback.onYawBack(yaBackRoute);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStepChanged(RouteStep lastStep, RouteStep newStep, boolean isForecast) {
        if (isGoogleRoute) {
            onGoogleRouteStepChanged(lastStep, newStep, isForecast);
        } else {
            onBaiduRouteStepChanged(lastStep, newStep, isForecast);
        }
    }

    @Override
    public void onNavFailed(int reason) {
        // Every client is told of the failure first. Only reasons above 50 also stop the engine
        // and the service; lower reasons are just reported.
        for (INavigationServiceCallback callback : navigationServiceCallbacks ) {
            try {
                callback.onNavFailed(reason);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (reason > 50) {
            NavEngine.getInstance().stopNavigation();
            stopSelf();
        }
    }

    /**
     * icon is either a maneuver code from getTurnType or one of the markers 0 and -1. A
     * RemoteException from one client is printed, and the loop still notifies the rest.
     */
    private void notifyCallbacks(int icon, String stepDetail, double distance) {
        for (INavigationServiceCallback callback : navigationServiceCallbacks) {
            try {
                AppLog.d("notifyCallback", "onNavUpdate type = " + icon + "msg = " + stepDetail + "distance = " + distance);
                callback.onNavUpdate(icon, stepDetail, distance);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a forecast, this speaks lastStep's end instruction prefixed by the distance from the
     * current fix to newStep's start. That needs both steps, a fix, and a distance that meets the
     * threshold. Otherwise it speaks lastStep's HTML instruction. An empty message is never
     * spoken.
     */
    private void onBaiduRouteStepChanged(RouteStep lastStep, RouteStep newStep, boolean isForecast) {
        String msg = null;
        double meters = -1;
        if (isForecast) {
            if (lastStep != null && newStep != null) {
                String instruction = formatRouteMsg(lastStep.getEndInstruction());
                if (currentLocation != null) {
                    LatLng pointA = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    LatLng pointB = CoordinateTransform.common2Earth(newStep.getStartLoc().toLatLng());
                    meters = DistanceUtil.computeDistanceBetween(pointA, pointB);
                    String copyMsg = calFormatDistance(meters);

                    if (!TextUtils.isEmpty(copyMsg)) {
                        msg = getString(R.string.nav_step_changed, copyMsg, instruction);
                    }
                }
            }
        } else {
            if (lastStep != null) {
                msg = formatRouteMsg(lastStep.getHtmlInstruction());
            }
        }

        if (!TextUtils.isEmpty(msg)) {
            if (playVoice && voiceStrategy != null) {
                voiceStrategy.playStepChanged(lastStep, newStep, msg, isForecast, meters, false);
            }
            Log.d("nav", "baidu changed step:" + msg);
        }
    }

    /**
     * For a forecast, this speaks newStep's own instruction with the distance to its start.
     * Otherwise it speaks only the road name extracted from lastStep, and nothing when no bold
     * name matches.
     */
    private void onGoogleRouteStepChanged(RouteStep lastStep, RouteStep newStep, boolean isForecast) {
        String msg = null;
        double meters = -1;
        if (isForecast) {
            if (newStep != null) {
                String instruction = formatRouteMsg(newStep.getHtmlInstruction());
                if (currentLocation != null) {
                    LatLng pointA = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    LatLng pointB = CoordinateTransform.common2Earth(newStep.getStartLoc().toLatLng());
                    meters = DistanceUtil.computeDistanceBetween(pointA, pointB);
                    String copyMsg = calFormatDistance(meters);

                    if (!TextUtils.isEmpty(copyMsg)) {
                        msg = getString(R.string.nav_step_changed, copyMsg, instruction);
                    }
                }
            }
        } else {
            if (lastStep != null) {
                msg = findRoadName(lastStep.getHtmlInstruction());
            }
        }

        if (!TextUtils.isEmpty(msg)) {
            if (playVoice) {
                voiceStrategy.playStepChanged(lastStep, newStep, msg, isForecast, meters, true);
            }
            Log.d("nav", "google changed step:" + msg);
        }
    }

    /**
     * An instance is created only when voice is on and none exists yet, so repeated calls reuse
     * the current speech engine.
     */
    private void prepareTTS() {
        if (playVoice && voiceStrategy == null) {
            voiceStrategy = new NavigationSpeech(this);
        }
    }

    /**
     * Any running navigation is stopped before the new route is set up. The method returns false
     * only for a null route.
     */
    private boolean startNav(Route route) {
        if (route != null) {
            prepareTTS();
            NavEngine.getInstance().stopNavigation();
            NavEngine.getInstance().setupRoute(route);
            return true;
        }
        return false;
    }

    /**
     * Looks in dorrorix/direction/ on external storage for uuid.xz (type 0), then uuid.bd (type
     * 3), then uuid.hw (type 4), and the first file that exists is loaded. The method returns true
     * for any non-empty uuid, even when no file exists and the engine is left untouched.
     */
    private boolean startNav(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            prepareTTS();
            String name = uuid + ".xz";
            String path = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/") + name;
            File file = new File(path);
            if (file.exists()) {
                NavEngine.getInstance().stopNavigation();
                NavEngine.getInstance().setupRoute(file, 0);
            } else {
                name = uuid + ".bd";
                path = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/") + name;
                file = new File(path);
                if (file.exists()) {
                    NavEngine.getInstance().stopNavigation();
                    NavEngine.getInstance().setupRoute(file, 3);
                } else {
                    name = uuid + ".hw";
                    path = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/") + name;
                    file = new File(path);
                    if (file.exists()) {
                        NavEngine.getInstance().stopNavigation();
                        NavEngine.getInstance().setupRoute(file, 4);
                    }
                }
            }

            return true;
        }
        return false;
    }

    private boolean startNav(long dorrorixId) {
        // Only positive ids start a route; zero or a negative id returns false without stopping
        // the current navigation.
        if (dorrorixId > 0) {
            prepareTTS();
            NavEngine.getInstance().stopNavigation();
            NavEngine.getInstance().setupRoute(dorrorixId);
            return true;
        }

        return false;
    }

    /**
     * Returns null when the distance is under the user's threshold; callers treat null as "say
     * nothing". Below 100 m it rounds down to tens (57 becomes 50), below 1000 m to hundreds (340
     * becomes 300), and from there to tenths of a kilometre (1290 becomes 1.2).
     */
    String calFormatDistance(double meters) {
        String copyMsg = null;
        int naviDistanceThreshold = AppPreferences.getInstance().getNaviDistanceThreshold();
        // The threshold applies only below 1000 m. With a threshold of 500, 400 m yields null,
        // while 1200 m still yields "1.2".
        if (meters < 1000) {
            if (meters < naviDistanceThreshold) {
                return copyMsg;
            }
            int rounded;
            if (meters < 100) {
                // The int cast truncates first, then integer division drops the units digit; for
                // example, 99.9 becomes 99, then 90.
                rounded = (int)meters / 10 * 10;
            } else {
                rounded = (int)meters / 100 * 100;
            }
            copyMsg = App.getContext().getString(R.string.str_fm_unit_m_cn,  rounded + "");
        } else {
            // The integer division keeps whole hundreds and the division by 10.0 gives one
            // decimal, so 2000 becomes 20 and then 2.0, shown as "2.0".
            meters = (int)meters/100/10.0;
            copyMsg = App.getContext().getString(R.string.str_fm_unit_km_cn,  meters + "");
        }

        // Every space is removed from the formatted unit string before it is returned.
        return copyMsg.replaceAll(" ", "");
    }

    /**
     * Takes the last <b>…</b> pair. If its text is non-empty and the string ends with the nav_road
     * text, the name is returned wrapped in nav_step_changed_ahead. Otherwise the method recurses
     * on the text before that <b>, so earlier pairs are tried from right to left, each checked
     * against the end of the shortened string. It returns null once no pair is left.
     */
    @Nullable
    String findRoadName(String s) {
        // 判断单个路名
        int i = s.lastIndexOf("<b>");
        int j;
        if (i != -1 &&
                (j = s.lastIndexOf("</b>")) != -1) {
            // The +3 skips past the "<b>" tag itself.
            String roadName = s.substring(i + 3, j);
            String roadAhead = getString(R.string.nav_road);
            if (!TextUtils.isEmpty(roadName) && s.endsWith(roadAhead)) {
                return getString(R.string.nav_step_changed_ahead, roadName);
            }

            return findRoadName(s.substring(0,i));
        }

        return null;
    }

    /**
     * Converts the HTML to plain text and replaces every "/" with a space. A null input returns
     * null.
     */
    String formatRouteMsg(String htmlInstruction) {
        if (htmlInstruction == null) {
            return null;
        }
        return Html.fromHtml(htmlInstruction).toString().replaceAll("/", " ");
    }

    /**
     * Maps the step's maneuver to the icon code passed as the first argument of onNavUpdate.
     */
    int getTurnType(RouteStep step) {
        return Route.parseManeuverType(step.getManeuver());
    }
}
