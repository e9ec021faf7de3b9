/*
 * Lets the user frame a rectangle on an osmdroid map and queue it for offline tile download.
 * onCreate builds the map fragment around the last known location, and onPostCreate draws the
 * saved Dorrorix records on it. A POI search from the action bar can recentre the map and drop a
 * single marker. When the user confirms, buildRectToDownload turns the fixed on-screen selection
 * box into a bounding box and opens a dialog for a name and a zoom range. A valid entry is saved
 * as an OsmOfflineData record, passed to OfflineMapDownloadService, and the activity finishes with
 * RESULT_OK.
 */
package im.xingzhe.activity.map;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.adapter.LocationSearchAdapter;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.lib.widget.BothSeekBar;
import im.xingzhe.lordevio.bean.search.Data;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.Log;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.map.GoogleTileSource;
import im.xingzhe.util.map.MapConfigs;
import im.xingzhe.util.map.Polyline2;
import im.xingzhe.util.map.offline.OfflineMapDownloadService;
import im.xingzhe.util.map.offline.OsmCacheManager;
import im.xingzhe.util.map.offline.OsmOfflineData;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OfflineAreaSelectActivity extends BaseActivity implements View.OnClickListener,
        SearchView.OnQueryTextListener {

    private static final String TAG = "OfflineAreaSelect-A";

    /**
     * Upper bound on the value GoogleTileSource.calSize2KB returns for a tile count; larger
     * requests are refused. It equals 1000 * 1024 * 1024 = 1,048,576,000, and the L suffix makes
     * the product a long.
     */
    private static final long LIMIT_SIZE = 1000 * 1024 * 1024L;

    private OsmMapFragment mapFragment;
    /**
     * The overlay of the current search result. showPoi keeps it so the previous marker can be
     * removed before a new one is drawn.
     */
    private Overlay poiMarker;
    private FrameLayout mapContainer;
    private ImageView selectArea;
    private ImageButton zoomIn;
    private ImageButton zoomOut;
    /**
     * Tile type from the launching intent, defaulting to 1. The fragment receives it minus one,
     * while the saved download record stores it unchanged.
     */
    private int mapType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_area_select);

        zoomIn = (ImageButton) findViewById(R.id.zoomIn);
        zoomOut = (ImageButton) findViewById(R.id.zoomOut);
        selectArea = (ImageView) findViewById(R.id.map_offline_select_area);
        mapContainer = (FrameLayout) findViewById(R.id.map_container);

        setupActionBar(true);

        // Missing extra gives 1, so the fragment gets 0.
        mapType = getIntent().getIntExtra("map_tile_type", 1);
        // The stored last location is converted with earth2Common before use, so the fragment
        // starts in the same coordinate system that showPoi uses for search results.
        LatLng point = BiCiCoorConverter.earth2Common(MapConfigs.getNotNullLastLocation());
        mapFragment = OsmMapFragment.newInstance(point.latitude, point.longitude,
                true, 15, 1, mapType - 1);

        // Supplies the fragment's location whenever it asks, re-reading the last stored location
        // each time rather than using the value captured above.
        mapFragment.setMapProvider(new BaseMapFragment.MapProvider() {
            @Override
            public BDLocation getLocation() {
                LatLng point = BiCiCoorConverter.earth2Common(MapConfigs.getNotNullLastLocation());
                BDLocation location = new BDLocation();
                location.setLatitude(point.latitude);
                location.setLongitude(point.longitude);
                return location;
            }
        });
        mapFragment.setMapViewListener(new BaseMapFragment.MapViewListener<MapView, im.xingzhe.lib.kt.model.geo.IGeoPoint, Marker, Polyline2>() {
            @Override
            public void onMapClick(MapView mapView, im.xingzhe.lib.kt.model.geo.IGeoPoint point) {
            }

            @Override
            public void onMapLongClick(MapView mapView, im.xingzhe.lib.kt.model.geo.IGeoPoint point) {

            }

            // Each button changes state only when the level crosses its limit: zoom-in turns off
            // at or above the maximum and back on below it, and zoom-out turns off at or below the
            // minimum and back on above it. Zooming from 17 to 18 with a maximum of 18 disables
            // zoom-in, and returning to 17 enables it again.
            @Override
            public void onZoom(float level) {
                if (zoomIn.isEnabled()) {
                    if (level >= mapFragment.getMaxOrMinZoom(true)) {
                        zoomIn.setEnabled(false);
                    }
                } else {
                    if (level < mapFragment.getMaxOrMinZoom(true)) {
                        zoomIn.setEnabled(true);
                    }
                }

                if (zoomOut.isEnabled()) {
                    if (level <= mapFragment.getMaxOrMinZoom(false)) {
                        zoomOut.setEnabled(false);
                    }
                } else {
                    if (level > mapFragment.getMaxOrMinZoom(false)) {
                        zoomOut.setEnabled(true);
                    }
                }
            }

            @Override
            public void onDragMap(MapView mapView, boolean uiChanged) {
            }

            @Override
            public void onPolylineClick(Polyline2 polyline) {
            }

            @Override
            public void onMarkerClick(Marker marker) {
            }
        });

        // The fragment is only added here, so its map and projection may not exist yet in
        // onCreate; later work checks for that.
        getSupportFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loads the display list on the io scheduler and waits 200 ms, which gives the fragment
        // added in onCreate time to attach. Drawing then happens on the main thread because it
        // touches the map.
        Observable.just(null)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<List<Dorrorix>>>() {
                    @Override
                    public Observable<List<Dorrorix>> call(Object o) {
                        return Observable.just(Dorrorix.getDisplaylushus());
                    }
                })
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Dorrorix>>() {
                    @Override
                    public void call(List<Dorrorix> dorrorixList) {
                        if (mapFragment != null) {
                            // Clears overlay layer 1 before drawing, so repeated runs of this code
                            // do not stack duplicate shapes.
                            mapFragment.clearOverlay(1);
                            String[] colors = getResources().getStringArray(R.array.dorrorix_colors);
                            for (int i = 0; i < dorrorixList.size(); i++) {
                                Dorrorix dorrorix = dorrorixList.get(i);
                                if (dorrorix != null) {
                                    // Colours cycle through the first five entries of
                                    // dorrorix_colors, so that array needs at least five items.
                                    mapFragment.drawDorrorix(dorrorix, Color.parseColor(colors[i % 5]), false);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map_offline_area_select, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.map_offline_select_search).getActionView();
        searchView.setOnQueryTextListener(this);
        return true;
    }

    /**
     * The done item starts the download flow, and the call still falls through to super so the
     * base class can handle items such as home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.map_offline_select_done:
                buildRectToDownload();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StringFormatMatches")
    private void buildRectToDownload() {
        // Logs the edges of the selection box and of the map container in their parents'
        // coordinates. They show the pixel values used for the projection below.
        Log.i(TAG, "buildRectToDownload: left = " + selectArea.getLeft()
                + " right = " + selectArea.getRight()
                + " top = " + selectArea.getTop()
                + " bottom = " + selectArea.getBottom());
        Log.i(TAG, "buildRectToDownload: left = " + mapContainer.getLeft()
                + " right = " + mapContainer.getRight()
                + " top = " + mapContainer.getTop()
                + " bottom = " + mapContainer.getBottom());
        Projection projection = (Projection) mapFragment.getProjection();
        if (projection != null) {
            // View edges are relative to the parent, so subtracting the container's left and top
            // turns them into pixel positions inside the map view, as fromPixels expects.
            final IGeoPoint topLeft = projection.fromPixels(selectArea.getLeft() - mapContainer.getLeft(),
                    selectArea.getTop() - mapContainer.getTop());
            IGeoPoint bottomRight = projection.fromPixels(selectArea.getRight() - mapContainer.getLeft(),
                    selectArea.getBottom() - mapContainer.getTop());

            // Screen y grows downward while latitude grows northward, so the two corners are
            // sorted with min and max rather than assumed to be north or south.
            int minLat = Math.min(topLeft.getLatitudeE6(), bottomRight.getLatitudeE6());
            int minLon = Math.min(topLeft.getLongitudeE6(), bottomRight.getLongitudeE6());

            int maxLat = Math.max(topLeft.getLatitudeE6(), bottomRight.getLatitudeE6());
            int maxLon = Math.max(topLeft.getLongitudeE6(), bottomRight.getLongitudeE6());

            // osmdroid's BoundingBoxE6 takes north, east, south, west, which is why the maxima
            // come first.
            final BoundingBoxE6 boundingBoxE6 = new BoundingBoxE6(maxLat, maxLon, minLat, minLon);

            BiciAlertDialogBuilder dialogBuilder = new BiciAlertDialogBuilder(this);
            dialogBuilder.setTitle(R.string.map_offline_download_title);

            @SuppressLint("InflateParams")
            View view = getLayoutInflater().inflate(R.layout.dialog_map_offline_download, null, false);
            final EditText nameEdit = (EditText) view.findViewById(R.id.map_offline_download_name);
            final TextView zoomSet = (TextView) view.findViewById(R.id.map_offline_download_zoom_set);
            final TextView tilesCount = (TextView) view.findViewById(R.id.map_offline_download_tiles);
            final BothSeekBar bothSeekBar = (BothSeekBar) view.findViewById(R.id.map_offline_level_set);
            // Seek bar positions are offset by 5 to give zoom levels, so the default range of 3 to
            // 12 means zoom 8 to 17.
            bothSeekBar.setStart(3);
            bothSeekBar.setEnd(12);
            // Called once before any slider moves so the dialog opens with the zoom text and tile
            // estimate already filled in. Each slider change repeats it.
            setupTiles(bothSeekBar, boundingBoxE6, zoomSet, tilesCount);
            bothSeekBar.setOnProgressChangedListener(new BothSeekBar.ProgressChangedListener() {
                @Override
                public void onStartChanged(int progress) {
                    setupTiles(bothSeekBar, boundingBoxE6, zoomSet, tilesCount);
                }

                @Override
                public void onEndChanged(int progress) {
                    setupTiles(bothSeekBar, boundingBoxE6, zoomSet, tilesCount);
                }
            });

            dialogBuilder.setView(view);

            final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String name = nameEdit.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        App.getContext().showMessage(R.string.map_offline_download_toast_input_name);
                        return;
                    }

                    // Names longer than 20 characters are rejected, as are empty names, and the
                    // dialog stays open for a correction.
                    if (nameEdit.length() > 20) {
                        App.getContext().showMessage(R.string.map_offline_download_toast_20_char_limit);
                        return;
                    }

                    int startZoom = bothSeekBar.getStart() + 5;
                    int endZoom = bothSeekBar.getEnd() + 5;
                    // The size check is repeated here with the final slider values, so a range
                    // that is too large never reaches the service.
                    int tilesCount = OsmCacheManager.get().possibleTilesInArea(boundingBoxE6, startZoom, endZoom);
                    if (GoogleTileSource.calSize2KB(tilesCount) > LIMIT_SIZE) {
                        App.getContext().showMessage(R.string.map_offline_download_toast_too_large);
                        return;
                    }

                    // The constructor receives 2 and 19, and the lines that follow set the chosen
                    // zoom range and tile type on the record.
                    OsmOfflineData data = new OsmOfflineData(boundingBoxE6, mapType, 2,
                            19, name);
                    data.setZoomMin(startZoom);
                    data.setZoomMax(endZoom);
                    data.setTileType(mapType);
                    // The record is saved before the service starts, and the same object travels
                    // in the intent under "osm_offline_map_data".
                    data.save();

                    Intent intent = new Intent(getApplicationContext(), OfflineMapDownloadService.class);
                    intent.putExtra("osm_offline_map_data", data);
                    startService(intent);
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            };
            // A null listener is passed here, and the real handler is attached after show().
            // AlertDialog's default positive handling closes the dialog, so this order keeps it
            // open when validation fails. getButton returns null before show(), so the two steps
            // cannot be swapped.
            dialogBuilder.setPositiveButton(R.string.dialog_btn_ok, null);

            dialogBuilder.setNegativeButton(R.string.dialog_btn_cancel, null);

            final AlertDialog dialog = dialogBuilder.create();
            // Not cancelable, so only the two buttons close the dialog.
            dialog.setCancelable(false);
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                }
            });
            InputHelper.showSoftInput(nameEdit);
        }
    }

    /**
     * Works out the zoom range from the slider positions plus 5 and asks OsmCacheManager how many
     * tiles cover the box across that range. It then shows the range along with the count and its
     * GoogleTileSource.calSize estimate. With positions 3 and 12 the text shows zoom 8 to 17.
     */
    private void setupTiles(BothSeekBar seekBar, BoundingBoxE6 boundingBoxE6, TextView zoomTV, TextView tilesTV) {
        int startZoom = seekBar.getStart() + 5;
        int endZoom = seekBar.getEnd() + 5;
        int tilesCount = OsmCacheManager.get().possibleTilesInArea(boundingBoxE6, startZoom, endZoom);

        zoomTV.setText(getString(R.string.map_offline_zoom_set, seekBar.getStart() + 5, seekBar.getEnd() + 5));
        tilesTV.setText(getString(R.string.map_offline_tiles_count, tilesCount, GoogleTileSource.calSize(tilesCount)));
    }

    /**
     * Click handler for the done, zoom and location views. The zoom buttons log the current level
     * first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_offline_select_done:
                buildRectToDownload();
                break;
            case R.id.zoomIn:
                if (mapFragment != null) {
                    Log.i(TAG, "onClick: zoom in " + mapFragment.getZoomLevel());
                    mapFragment.zoomIn();
                }
                break;
            case R.id.zoomOut:
                if (mapFragment != null) {
                    Log.i(TAG, "onClick: zoom out " + mapFragment.getZoomLevel());
                    mapFragment.zoomOut();
                }
                break;
            case R.id.locationBtn:
                // Recentres on the current location at zoom 15, the same zoom the map starts at.
                mapFragment.moveToCenter(15);
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Starts the POI search and shows a progress dialog, which both result callbacks dismiss.
        // Returning true marks the query as handled so the SearchView does nothing further with
        // it.
        MapUtil.poiSearch(query, new MapUtil.POISearchListener() {
            @Override
            public void onSearchResult(final List<PoiInfo> poiInfoList) {
                dismissLoadingDialog();

                // Exactly one result goes straight to the map. Any other count opens a
                // single-choice list with a custom black title bar, and the chosen index maps back
                // into poiInfoList.
                if (poiInfoList.size() == 1) {
                    showPoi(poiInfoList.get(0));
                } else {
                    TextView textView = new TextView(OfflineAreaSelectActivity.this);
                    textView.setBackgroundColor(0xFF000000);
                    textView.setText(R.string.map_search_result_choose_title);
                    textView.setTextColor(0XFFFFFFFF);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_text_size));
                    textView.setHeight(getResources().getDimensionPixelOffset(R.dimen.custom_dialog_title_bar_height));
                    textView.setGravity(Gravity.CENTER);

                    // The adapter only needs name and address, so each PoiInfo is copied into a
                    // Data item in the same order, which keeps the list index equal to the
                    // poiInfoList index.
                    List<Data> locations = new ArrayList<>();
                    for (PoiInfo poi : poiInfoList) {
                        locations.add(new Data(poi.name, poi.address));
                    }
                    LocationSearchAdapter adapter = new LocationSearchAdapter(OfflineAreaSelectActivity.this, locations);

                    new BiciAlertDialogBuilder(OfflineAreaSelectActivity.this)
                            .setCustomTitle(textView)
                            .setCancelable(true)
                            .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PoiInfo poiInfo = poiInfoList.get(which);
                                    showPoi(poiInfo);
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onNoneResult() {
                dismissLoadingDialog();
                App.getContext().showMessage(R.string.map_search_none_result);
            }
        });
        showMyProgressDialog(R.string.dialog_searching);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false lets the SearchView handle typing itself; searching only happens on
        // submit.
        return false;
    }

    /**
     * Centres the map on a search result and replaces any earlier result marker.
     */
    private void showPoi(PoiInfo poiInfo) {
        // Hiding the keyboard is posted through a view with a 100 ms delay and is scheduled before
        // the null check, so it runs even when there is no result to show.
        zoomOut.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputHelper.hideSoftInput(OfflineAreaSelectActivity.this);
            }
        }, 100);

        if (poiInfo == null) return;

        if (poiMarker != null) {
            // Only one search marker is kept: the old one is removed from layer 0 before a new one
            // is drawn there.
            mapFragment.removeOverlay(poiMarker, 0);
        }
        // Search results arrive in Baidu coordinates and are converted with baidu2Common before
        // moving the map and placing the marker.
        LatLng latLng = BiCiCoorConverter.baidu2Common(poiInfo.location);
        mapFragment.moveTo(latLng.latitude, latLng.longitude);
        final Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.dorrorix_edit_map_waypoint, getTheme());
        poiMarker = (Overlay) mapFragment.drawMarker(0, im.xingzhe.lib.kt.model.geo.GeoPoint.fromCommon(latLng.latitude, latLng.longitude), icon, null, 0.5f, 0.96f);
    }

}
