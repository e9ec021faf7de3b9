/*
 * Narrows the generic map-ready callback to MapController2: the default method casts the adapter
 * and forwards it to the controller overload.
 */
package im.xingzhe.map;

public interface MapReadyListener extends OnMapReadyListener {
    <MARKER, POLYLINE> void OnMapReady(MapController2<MARKER, POLYLINE> mapController);

    @Override
    default <MARKER, POLYLINE> void OnMapReady(IMapAdapter<MARKER, POLYLINE> adapter) {
        OnMapReady((MapController2<MARKER, POLYLINE>) adapter);
    }
}
