/*
 * Screen for building a route from a start point, an end point and up to eight via points, which a
 * directions request turns into a saved route. latLngList and textViews are kept in step, so that
 * index 0 is the start, the last index is the end, and via points sit in between. Tapping a row
 * opens a map picker with that index and the whole list. onActivityResult writes the picked
 * coordinates and address back to the same index. Creating the route posts every point that has
 * coordinates, saves the parsed route and its waypoints, opens the route's detail screen and
 * finishes. If the first request fails, it is retried once with different flags.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.map.MultiMapPointSelectActivity;
import im.xingzhe.activity.map.RouteDetailMultiMapActivity;
import im.xingzhe.ali.behavior.AppBehavior;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.network.GoogleClient;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraditionalDorrorixCreateActivity extends BaseActivity {

    /**
     * Running number used only to label new via points; it is never decreased, so after deleting
     * "途经点 2" the next one added is still numbered 3.
     */
    private int count = 0;

    /**
     * Ordered points sent to the picker and to the route request. Start is always first and end
     * always last, because via points are inserted at size() - 1.
     */
    private ArrayList<BiciLatlng> latLngList = new ArrayList<>();
    /**
     * Labels that line up index for index with latLngList, so a picker result for index i updates
     * textViews.get(i).
     */
    private List<TextView> textViews = new ArrayList<>();

    private TextView addView;
    private TextView startView;
    private TextView endView;
    private LinearLayout container;

    private BiciLatlng lastSelect; //最后选择的那个位置

    /**
     * Human-readable start and end addresses taken from the picker; they stay null if the picker
     * never returned an address for those ends.
     */
    private String startAddress;
    private String endAddress;

    /**
     * Start and end begin at 0/0. That value counts as "not set" in gotoPointSelect, buildDorrorix
     * and the point filter.
     */
    private BiciLatlng endLatlng = new BiciLatlng();
    private BiciLatlng startLatlng = new BiciLatlng();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dorrorix);
        // Views must be bound before startView and endView are added to textViews below; otherwise
        // null labels would go into the list.
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        startLatlng.setName("起点");
        latLngList.add(startLatlng);
        textViews.add(startView);
        endLatlng.setName("终点");
        latLngList.add(endLatlng);
        textViews.add(endView);
    }


    private void addClick() {
        addPathPoint();
    }

    private void addPathPoint() {
        // The list always holds start and end, so a size of 10 means 8 via points are already
        // present, which matches the message.
        if (latLngList.size() >= 10) {
            App.getContext().showMessage("途经点不可以超过8个");
            return;
        }
        count++;
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(48)));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        // One-pixel grey divider, indented 24dp, added under the row and removed together with it
        // on delete.
        imageView.setBackgroundResource(R.color.md_grey_500);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.setMargins(DensityUtil.dp2px(24), 0, 0, 0);
        imageView.setLayoutParams(params);

        final TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params1.weight = 1;
        textView.setLayoutParams(params1);
        textView.setTextSize(14);

        final Button button = new Button(this);
        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        button.setText(R.string.delete);
        button.setBackgroundColor(Color.WHITE);
        final BiciLatlng biciLatlng = new BiciLatlng();
        biciLatlng.setName("途经点 " + count);
        textView.setText(biciLatlng.getName());
        // Insert just before the end point in both lists. For example, [start, end] becomes
        // [start, 途经点 1, end], which keeps the two lists' indexes aligned.
        latLngList.add(latLngList.size() - 1, biciLatlng);
        textViews.add(textViews.size() - 1, textView);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting removes the row, its divider and the matching entries by identity. The
                // remaining points then shift down, which is why the row's click handler looks up
                // its index at tap time instead of capturing it.
                container.removeView(linearLayout);
                container.removeView(imageView);
                latLngList.remove(biciLatlng);
                textViews.remove(textView);
            }
        });
        linearLayout.setPadding(DensityUtil.dp2px(24), 0, DensityUtil.dp2px(24), 0);
        linearLayout.addView(textView);
        linearLayout.addView(button);
        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf is taken on each tap, because deletions of earlier via points change
                // this point's position.
                gotoPointSelect(latLngList.indexOf(biciLatlng));
            }
        });

        container.addView(linearLayout);
        container.addView(imageView);
    }

    private void startClick() {
        gotoPointSelect(0);
    }

    private void endClick() {
        // The end point is always the last entry, however many via points were added.
        gotoPointSelect(latLngList.size() -1);
    }

    /**
     * Picks the coordinate the picker opens on. It uses the point's own coordinate if it has one.
     * Otherwise, for any index but the start, it uses the last picked point. If neither exists, it
     * uses the current location from SharedManager.
     */
    private void gotoPointSelect(int index) {
        Intent intent = new Intent(this, MultiMapPointSelectActivity.class);
        BiciLatlng latlng = latLngList.get(index);
        // A zero latitude or longitude is treated as unset, so a point lying exactly on the
        // equator or the prime meridian would also count as unset.
        if (latlng.getLatitude() == 0 || latlng.getLongitude() == 0) {
            latlng = index > 0 ? lastSelect : null;
        }
        double lat;
        double lng;

        if (latlng == null) {
            LatLng latLng = SharedManager.getInstance().getCurLatLngWithMP();
            lat = latLng.latitude;
            lng = latLng.longitude;
        } else {
            lat = latlng.getLatitude();
            lng = latlng.getLongitude();
        }

        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lng);
        intent.putExtra("index", index);
        // The picker gets the whole list so that it can see every point, not only the one being
        // edited. The request code 0x4c is checked again in onActivityResult.
        intent.putParcelableArrayListExtra("latlng_list", latLngList);

        startActivityForResult(intent, 0x4c);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x4c) {
                // The returned index is used to address both parallel lists, so the picker must
                // send back the same index it was given.
                int index = data.getIntExtra("index", 0);
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String address = data.getStringExtra("address");
                if (TextUtils.isEmpty(address)) {
                    // Without an address the row shows the placeholder "已设置". The placeholder is
                    // filtered out below, so it is never stored as the point's address or as the
                    // start or end address.
                    address = "已设置";
                } else {
                    if (index == 0) {
                        startAddress = address;
                    }
                    // With only start and end there is no overlap. Index 0 can equal size() - 1
                    // only if the list had one entry, which onCreate rules out.
                    if (index == latLngList.size() - 1) {
                        endAddress = address;
                    }
                }
                //更新选中点的坐标和显示
                if (index < latLngList.size()) {
                    BiciLatlng latlng = latLngList.get(index);
                    latlng.setLatitude(latitude);
                    latlng.setLongitude(longitude);
                    if (!"已设置".equals(address)) {
                        latlng.setAddress(address);
                    }
                    // Remembered so that the next unset point opens the picker near this one
                    // rather than at the current location.
                    lastSelect = latlng;
                    Log.d("location", index + " , " + latlng.string());
                    textViews.get(index).setText(address);
                }
            }
        }
    }

    private void createDorrorix() {
        buildDorrorix();
    }

    private void buildDorrorix() {
        //构造路书
        if (startLatlng.getLatitude() == 0 || startLatlng.getLongitude() == 0) {
            App.getContext().showMessage("请先设置起始点的位置");
            return;
        }
        if (endLatlng.getLatitude() == 0 || endLatlng.getLongitude() == 0) {
            App.getContext().showMessage("请先设置终点的位置");
            return;
        }
        showMyProgressDialog(R.string.map_loading_track);

        // Only points with both coordinates non-zero are sent. For example, [start, unset via,
        // end] sends two points, so the saved waypoints match what was actually routed.
        final List<BiciLatlng> latlngs = new ArrayList<>();
        for (BiciLatlng latlng : latLngList) {
            if (!(latlng.getLatitude() == 0 || latlng.getLongitude() == 0)) {
                latlngs.add(latlng);
            }
        }
        // First attempt, passing true as the first flag. A network failure, a parse exception or a
        // non-positive id retries once through buildDorrorixByXingzhe.
        GoogleClient.buildDirection(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            e.printStackTrace();
                                            buildDorrorixByXingzhe(latlngs);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            //返回数据
                                            CommonUtil.showThread(this.getClass().getName());
                                            String body = response.body().string();
                                            Log.d("HttpClient", " response : " + response + " body : " + body);
                                            long dorrorixId;
                                            try {
                                                dorrorixId = parseDirection(body, latlngs);
                                                if (dorrorixId > 0) {
                                                    // Only the first attempt records a route-create
                                                    // behavior event; the retry path below does not.
                                                    AppBehavior.route().create().item(String.valueOf(dorrorixId)).submit();

                                                    gotoDetail(dorrorixId);
                                                    dismissLoadingDialog();
                                                    App.getContext().showMessage("制作路书成功。");
                                                    // RESULT_OK tells the caller a route was made, even
                                                    // though the detail screen was already opened above.
                                                    setResult(RESULT_OK);
                                                    finish();
                                                    return;
                                                } else {
                                                    // A non-positive id is turned into an exception so
                                                    // that it shares the retry path with JSON errors.
                                                    throw new Exception();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                buildDorrorixByXingzhe(latlngs);
                                                return;
                                            }
                                        }
                                    },
                latlngs, true, true);
    }

    /**
     * Second and last attempt, passing false as the first flag. Any failure here ends with a
     * message and a closed dialog, with no further retry.
     */
    private void buildDorrorixByXingzhe (final List<BiciLatlng> latlngs) {
        GoogleClient.buildDirection(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            e.printStackTrace();
                                            // A network failure on the retry is reported as a
                                            // generic network error.
                                            App.getContext().showMessage(R.string.network_err);
                                            dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            //返回数据
                                            CommonUtil.showThread(this.getClass().getName());
                                            String body = response.body().string();
                                            Log.d("HttpClient", " response : " + response + " body : " + body);
                                            long dorrorixId;
                                            try {
                                                dorrorixId = parseDirection(body, latlngs);
                                                if (dorrorixId > 0) {
                                                    gotoDetail(dorrorixId);
                                                    dismissLoadingDialog();
                                                    App.getContext().showMessage("制作路书成功。");
                                                    setResult(RESULT_OK);
                                                    finish();
                                                } else {
                                                    throw new Exception();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // A zero id or a JSON exception on the retry both
                                                // end here. A non-OK status will already have shown
                                                // its own message from parseDirection before this
                                                // one.
                                                App.getContext().showMessage("数据解析错误");
                                                dismissLoadingDialog();
                                            }
                                        }
                                    },
                latlngs, false, true);
    }

    /**
     * The route id goes to the detail screen under "dorrorix_id"; the screen is started before
     * this activity finishes.
     */
    private void gotoDetail(long dorrorixId) {
        Intent intent = new Intent(this, RouteDetailMultiMapActivity.class);
        intent.putExtra("dorrorix_id", dorrorixId);
        startActivity(intent);
    }

    /**
     * Returns the saved route's id, or 0 when the status is not "OK" or there are no routes.
     * Missing JSON keys throw JSONException, which the callers treat like a zero id.
     */
    private long parseDirection(String body, List<BiciLatlng> latlngs) throws JSONException {
        JSONObject jsonRoot = new JSONObject(body);
        String status = jsonRoot.getString("status");
        String errorMsg = "发生错误 : ";
        if ("OK".equals(status)) {
            //正常结果
            JSONArray routes = jsonRoot.getJSONArray("routes");
            if (routes != null && routes.length() >= 1) {
                // Only the first route is used; any alternatives in the response are ignored.
                JSONObject route = routes.getJSONObject(0);
                Dorrorix dorrorix = Dorrorix.parseDorrorixByGoogle(route);
                dorrorix.setStartAddress(startAddress);
                dorrorix.setEndAddress(endAddress);
                // Routes built here are marked with server type 1.
                dorrorix.setServerType(1);
                List<Waypoint> waypointList = new ArrayList<>();
                // One waypoint is made for each point that was sent, including start and end. The
                // address is used when there is one, otherwise the point's label, such as "起点" or
                // "途经点 1".
                for (int i = 0; i < latlngs.size(); i ++) {
                    BiciLatlng bl = latlngs.get(i);
                    Waypoint waypoint = new Waypoint();
                    waypoint.setLatitude(bl.getLatitude());
                    waypoint.setLongitude(bl.getLongitude());
                    // Waypoints take whatever id the parsed Dorrorix holds at this point, before
                    // save() below is called.
                    waypoint.setDorrorixId(dorrorix.getId());
                    if (TextUtils.isEmpty(bl.getAddress())) {
                        waypoint.setContent(bl.getName());
                    } else {
                        waypoint.setContent(bl.getAddress());
                    }
                    waypointList.add(waypoint);
                }
                //保存途经点
                Waypoint.savePoints(waypointList);
                dorrorix.save();
                return dorrorix.getId();
            }
        } else {
            // Each known status appends its own text to the prefix. An unrecognised status shows
            // only "发生错误 : ", and the method still returns 0.
            if ("NOT_FOUND".equals(status)) {
                errorMsg += "无法解析位置";
            }
            if ("ZERO_RESULTS".equals(status)) {
                errorMsg += "没有找到路线";
            }
            if ("MAX_WAYPOINTS_EXCEEDED".equals(status)) {
                errorMsg += "途经点超过限制";
            }
            if ("INVALID_REQUEST".equals(status)) {
                errorMsg += "无效的请求";
            }
            if ("OVER_QUERY_LIMIT".equals(status)) {
                errorMsg += "超出限制";
            }
            if ("REQUEST_DENIED".equals(status)) {
                errorMsg += "请求被拒绝";
            }
            if ("UNKNOWN_ERROR".equals(status)) {
                errorMsg += "未知错误";
            }
            App.getContext().showMessage(errorMsg);
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 绑定view
     * @param bindSource
     */
    private void bindView(View bindSource) {
        // addView, startView and endView are looked up a second time below as plain Views, and
        // those copies are the ones that get the click listeners.
        addView = (TextView) bindSource.findViewById(R.id.addView);
        startView = (TextView) bindSource.findViewById(R.id.startView);
        endView = (TextView) bindSource.findViewById(R.id.endView);
        container = (LinearLayout) bindSource.findViewById(R.id.container);

        mAddView = bindSource.findViewById(R.id.addView);
        mStartView = bindSource.findViewById(R.id.startView);
        mEndView = bindSource.findViewById(R.id.endView);
        mCreateDorrorix = bindSource.findViewById(R.id.createDorrorix);

        // Each listener delegates to a private handler: adding a via point, picking the start,
        // picking the end, or building the route.
        mAddView.setOnClickListener(view -> addClick());
        mStartView.setOnClickListener(view -> startClick());
        mEndView.setOnClickListener(view -> endClick());
        mCreateDorrorix.setOnClickListener(view -> createDorrorix());
    }

    private View mAddView;

    private View mStartView;

    private View mEndView;

    private View mCreateDorrorix;

}
