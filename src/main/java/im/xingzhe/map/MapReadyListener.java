package im.xingzhe.map;

/**
 * Generic method, so one listener accepts controllers of any marker type.
 */
public interface MapReadyListener {
    <MARKER, POLYLINE> void OnMapReady(MapController2<MARKER, POLYLINE> mapController);
}
