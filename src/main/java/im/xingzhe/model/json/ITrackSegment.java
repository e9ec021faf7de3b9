package im.xingzhe.model.json;

/**
 * A workout's pass over a segment: how long it took (seconds) and how far it went (metres).
 */
public interface ITrackSegment {

    int getDuration();

    double getDistance();
}
