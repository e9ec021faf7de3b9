package controlmsg;

public class AudioMessageKeys {
    /**
     * The command keys hold the same strings as the video and generic command keys, so an entry
     * stored as "int_commandNumber" reads back under any of them.
     */
    public final static String MSG_CONTROLS_EVENTORCMD_AUDIOCOMMAND_PARAM_intCOMMANDDATA = "int_commandData";
    public final static String MSG_CONTROLS_EVENTORCMD_AUDIOCOMMAND_PARAM_intCOMMANDNUMBER = "int_commandNumber";

    public final static String MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_intAUDIOSTATE = "int_audioState";
    public final static String MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_intVOLUME = "int_volume";
    public final static String MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_intTOTALTRACKTIME = "int_totalTrackTime";
    public final static String MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_intCURRENTTRACKTIME = "int_currentTrackTime";
    public final static String MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_intREPEATSTATE = "int_repeatState";
    public final static String MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_intSHUFFLESTATE = "int_shuffleState";
    public final static String MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_boolCUSTOMSHUFFLEMODESUPPORTED = "boolCustomShuffleModeSupport";
    public final static String MSG_CONTROLS_EVENTORCMD_AUDIOSTATUS_PARAM_boolCUSTOMREPEATMODESUPPORTED = "bool_customRepeatModeSupported";
}
