package im.xingzhe.model.event;

/**
 * Posted on the bus when the SOS (emergency contact) state changes, so the sport screen shows it
 * anew.
 */
public class SosStatusEvent {
}
