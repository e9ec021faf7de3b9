/*
 * Has no fields; receivers react to the arrival of the event alone.
 */
package im.xingzhe.model.event;

/**
 * 活动合并完成通知
 */
public final class WorkoutMergedEvent {

    public WorkoutMergedEvent(){
    }
}
