package im.xingzhe.manager;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.model.database.RemoteServiceMap;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.sound.TtsInterval;

/**
 * The sport state as the older screens (activity/HistoryActivity) read it, from the workout
 * service that records the sport.
 */
public class AppSettings {

    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    // The sport settings of the older sport screen (activity/SportNewActivity), read and written
    // where the present sport screen and the recording service keep them: the sport type, the
    // spoken-report switch and intervals, location sharing and the GPS sound in
    // RemoteSharedPreference; roller mode and the uuid of the workout being recorded in
    // RemoteServiceMap.

    public int getSportType() {
        return RemoteSharedPreference.getInstance().getInt(SPConstant.KEY_SPORT_TYPE, 3);
    }

    public void setSportType(int type) {
        RemoteSharedPreference.getInstance().setValue(SPConstant.KEY_SPORT_TYPE, type);
    }

    public boolean isRollerMode() {
        return RemoteServiceMap.isRoolerMode();
    }

    public void setRollerMode(boolean rollerMode) {
        RemoteServiceMap.saveRoolerMode(rollerMode);
    }

    public boolean isVoiceGuideEnabled() {
        return RemoteSharedPreference.getInstance().getTTSSoundEnable();
    }

    /**
     * The uuid of the workout that the recording service records; null when none.
     */
    public String getActiveWorkoutUuid() {
        return RemoteServiceMap.getRecordingUUID();
    }

    public void setActiveWorkoutUuid(String uuid) {
        RemoteServiceMap.saveRecordingUUID(uuid);
    }

    public TtsInterval getDistanceInterval() {
        return (TtsInterval) RemoteSharedPreference.getInstance().getEnum(SPConstant.KEY_TTS_DISTANCE, TtsInterval.No);
    }

    public TtsInterval getTimeInterval() {
        return (TtsInterval) RemoteSharedPreference.getInstance().getEnum(SPConstant.KEY_TTS_DURATION, TtsInterval.No);
    }

    /**
     * Above 0 while the user's location is shared (key_upload_location).
     */
    public float getLocationShare() {
        return RemoteSharedPreference.getInstance().getBoolean(SPConstant.KEY_UPLOAD_LOCATION, false) ? 1.0f : 0.0f;
    }

    public void setLocationShare(float share) {
        RemoteSharedPreference.getInstance().setValue(SPConstant.KEY_UPLOAD_LOCATION, share > 0);
    }

    public boolean isGpsSoundEnabled() {
        return RemoteSharedPreference.getInstance().getGPSSoundEnable();
    }

    public void setGpsSoundEnabled(boolean enabled) {
        RemoteSharedPreference.getInstance().setValue(SPConstant.KEY_GPS_SOUND_ENABLED, enabled);
    }

    /**
     * The uuid of the workout being recorded; null while no sport is recorded.
     */
    public String getCurrentWorkoutUuid() {
        RemoteServiceManager manager = RemoteServiceManager.getInstance();
        DisplayPoint point = manager.isSporting() ? manager.getDisplayPoint() : null;
        Workout workout = point != null ? Workout.getById(point.getWorkoutId()) : null;
        return workout != null ? workout.getUuid() : null;
    }
}
