/*
 * Holds whether custom repeat and shuffle modes are supported, and copies both flags between this
 * object and a Bundle using the AudioMessageKeys names. A Bundle filled by writeToBundle reads
 * back the same flags through readFromBundle.
 */
package controlmsg;

import android.os.Bundle;

public class AudioStatus {
    public boolean repeatModeSupported;
    public boolean shuffleModeSupported;

    public AudioStatus() {
        this.repeatModeSupported = false;
        this.shuffleModeSupported = false;
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so a Bundle without these entries gives
     * the same flags as the constructor.
     */
    public static AudioStatus readFromBundle(Bundle msgDataObj) {
        AudioStatus s = new AudioStatus();
        s.repeatModeSupported = msgDataObj.getBoolean(AudioMessageKeys.MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_boolCUSTOMREPEATMODESUPPORTED);
        s.shuffleModeSupported = msgDataObj.getBoolean(AudioMessageKeys.MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_boolCUSTOMSHUFFLEMODESUPPORTED);
        return s;
    }

    /**
     * Adds or overwrites only the two flag entries and leaves other entries in place.
     */
    public void writeToBundle(Bundle resultsMsg_Data) {
        resultsMsg_Data.putBoolean(AudioMessageKeys.MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_boolCUSTOMREPEATMODESUPPORTED, this.repeatModeSupported);
        resultsMsg_Data.putBoolean(AudioMessageKeys.MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_boolCUSTOMSHUFFLEMODESUPPORTED, this.shuffleModeSupported);
    }
}
