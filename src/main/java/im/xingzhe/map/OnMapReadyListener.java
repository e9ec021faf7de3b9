/*
 * Notified once a map fragment's adapter has been created and configured.
 */
package im.xingzhe.map;

public interface OnMapReadyListener {

     <MARKER, POLYLINE> void OnMapReady(IMapAdapter<MARKER, POLYLINE> adapter);
}
