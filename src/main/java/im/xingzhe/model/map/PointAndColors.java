/*
 * Holds a list of geographic points beside a list of integer colours. The class keeps no link
 * between the two lists, so matching their sizes or order is left to callers.
 */
package im.xingzhe.model.map;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

import java.util.List;

public class PointAndColors {
    
    private List<IGeoPoint> points;
    
    private List<Integer> speedColors;

    public List<IGeoPoint> getPoints() {
        return points;
    }
    
    public List<Integer> getSpeedColors() {
        return speedColors;
    }
    
    public void setPoints(List<IGeoPoint> points) {
        this.points = points;
    }
    
    public void setSpeedColors(List<Integer> speedColors) {
        this.speedColors = speedColors;
    }
}
