/*
 * Event holding one sport-type integer, which is set at construction and can be changed later
 * through its setter.
 */
package im.xingzhe.model.event;

public class SportTypeEvent {

    private int sportType;

    public SportTypeEvent(int sportType) {
        this.sportType = sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getSportType() {

        return sportType;
    }
}
