/*
 * Empty event type with no fields; the event's class alone is its content.
 */
package im.xingzhe.model.event;

public class MyClubEvent {
}
