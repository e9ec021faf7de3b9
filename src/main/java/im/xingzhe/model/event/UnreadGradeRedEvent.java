/*
 * Event holding one boolean red-dot flag, which is set at construction and exposed read-only.
 */
package im.xingzhe.model.event;

public class UnreadGradeRedEvent {
    
    private boolean redFlag = false;
    public UnreadGradeRedEvent(boolean redFlag) {
        this.redFlag = redFlag;
    }
    
    public boolean getRedFlag() {
        return redFlag;
    }
}
