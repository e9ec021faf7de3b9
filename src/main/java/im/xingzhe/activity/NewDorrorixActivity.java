/*
 * Lets the user build a route from a start point, up to eight intermediate points and an end
 * point, then turns it into a saved Dorrorix. latLngList and textViews are kept in step, index for
 * index, so a point picked in MultiMapPointSelectActivity can update both the point and its row
 * when the result arrives in onActivityResult. Creating sends the set points in a directions
 * request. parseDirection reads the JSON reply and saves the Dorrorix and its Waypoints, and on
 * success the detail screen opens and this one finishes. A failed or unusable first reply triggers
 * a second request before an error is shown.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.map.MultiMapPointSelectActivity;
import im.xingzhe.activity.map.RouteDetailMultiMapActivity;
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

public class NewDorrorixActivity extends BaseActivity {

    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.addView)
    TextView addView;
    @InjectView(R.id.startView)
    TextView startView;
    @InjectView(R.id.endView)
    TextView endView;
    @InjectView(R.id.container)
    LinearLayout container;

    /**
     * Only grows, so via-point labels keep counting up after a deletion: adding three points,
     * deleting the second and adding again gives a point numbered 4.
     */
    private int count = 0;
    // 起点、途经点、终点
    private ArrayList<BiciLatlng> latLngList = new ArrayList<BiciLatlng>();
    private List<Dorrorix> dorrorixList;

    /**
     * Point most recently filled from the picker. gotoPointSelect centres the picker on it when
     * the chosen point has no coordinates yet.
     */
    private BiciLatlng lastSelect;
    /**
     * Row labels in the same order as latLngList. onActivityResult looks up a label by the same
     * index it uses for the point.
     */
    private List<TextView> textViews = new ArrayList<TextView>();
    /**
     * The start and end objects are created once and stay at the two ends of latLngList, so
     * buildDorrorix can check them directly.
     */
    private BiciLatlng endLatlng = new BiciLatlng();
    private BiciLatlng startLatlng = new BiciLatlng();
    private Handler handler = new Handler();

    /**
     * Set only from a non-empty picker address for the first or last index, and copied onto the
     * Dorrorix in parseDirection. They stay null if never set.
     */
    private String startAddress;
    private String endAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dorrorix);
        ButterKnife.inject(this);

        titleView.setText(R.string.dorrorix_create_title_create);

        // Start goes in first and end second, so later inserts at size() - 1 land between them.
        // The views are added in the same order to keep textViews aligned.
        startLatlng.setName("起点");
        latLngList.add(startLatlng);
        textViews.add(startView);

        endLatlng.setName("终点");
        latLngList.add(endLatlng);
        textViews.add(endView);
    }

    @OnClick(R.id.addView)
    void addClick() {
        addPathPoint();
    }

    private void addPathPoint() {
        // The list always holds the start and end, so 10 entries means 8 via points already, and a
        // ninth is refused.
        if (latLngList.size() >= 10) {
            App.getContext().showMessage("途经点不可以超过8个");
            return;
        }

        count++;

        // Each via point gets a 48dp row holding a label and a delete button, plus a 1px divider
        // indented 24dp. Both go into container and are removed together.
        final LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(48));
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        final ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.color.md_grey_500);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params1.setMargins(DensityUtil.dp2px(24), 0, 0, 0);
        imageView.setLayoutParams(params1);

        final TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params2.weight = 1;
        textView.setLayoutParams(params2);
        textView.setTextSize(14);

        Button deleteButton = new Button(this);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        deleteButton.setLayoutParams(params3);
        deleteButton.setText(R.string.delete);
        deleteButton.setBackgroundColor(Color.WHITE);

        final BiciLatlng biciLatlng = new BiciLatlng();
        biciLatlng.setName("途经点 " + count);
        textView.setText(biciLatlng.getName());

        // Inserting before the last slot keeps the end point last: [start, end] becomes [start,
        // via 1, end]. The label goes into the same slot of textViews.
        latLngList.add(latLngList.size() - 1, biciLatlng);
        textViews.add(textViews.size() - 1, textView);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(linearLayout);
                container.removeView(imageView);

                // Removal is by object, not index. Entries after the deleted one shift down by one
                // in both lists together.
                latLngList.remove(biciLatlng);
                textViews.remove(textView);
            }
        });

        linearLayout.setPadding(DensityUtil.dp2px(24), 0, DensityUtil.dp2px(24), 0);
        linearLayout.addView(textView);
        linearLayout.addView(deleteButton);

        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time rather than captured, because insertions
                // and deletions before this point change its position.
                gotoPointSelect(latLngList.indexOf(biciLatlng));
            }
        });

        container.addView(linearLayout);
        container.addView(imageView);
    }

    @OnClick(R.id.startView)
    void startClick() {
        gotoPointSelect(0);
    }

    @OnClick(R.id.endView)
    void endClick() {
        // The end point is always the last entry, whatever the number of via points.
        gotoPointSelect(latLngList.size() - 1);
    }

    /**
     * Opens the picker for the point at index. It passes the whole list so the picker can show the
     * other points, and passes the index so the result can be routed back.
     */
    private void gotoPointSelect(int index) {
        Intent intent = new Intent(this, MultiMapPointSelectActivity.class);
        BiciLatlng biciLatlng = latLngList.get(index);
        // A later point with no coordinates (either value 0) borrows lastSelect as the starting
        // view. The start point at index 0 always sends its own values.
        if (index > 0 && (biciLatlng.getLatitude() == 0 || biciLatlng.getLongitude() == 0)) {
            biciLatlng = lastSelect;
        }
        double latitude, longitude;
        // lastSelect is null until the first pick returns. In that case the current location from
        // SharedManager is used.
        if (biciLatlng == null) {
            LatLng latLng = SharedManager.getInstance().getCurLatLngWithMP();
            latitude = latLng.latitude;
            longitude = latLng.longitude;
        } else {
            latitude = biciLatlng.getLatitude();
            longitude = biciLatlng.getLongitude();
        }
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("index", index);
        intent.putParcelableArrayListExtra("latlng_list", latLngList);
        // 76 must match the request code checked in onActivityResult.
        startActivityForResult(intent, 76);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 76) {
            // Missing extras default to 0, so a result without an index updates the start point.
            int index = data.getIntExtra("index", 0);
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);

            String address = data.getStringExtra("address");

            // An empty address shows a placeholder label and is not stored on the point. A real
            // address is also kept as startAddress or endAddress when the index is the first or
            // last.
            if (TextUtils.isEmpty(address)) {
                address = "已设置";
            } else {
                if (index == 0) {
                    startAddress = address;
                }
                if (index == latLngList.size() - 1) {
                    endAddress = address;
                }
            }

            // Guards against an index past the end of the list. textViews has the same length, so
            // the matching label exists whenever the point does.
            if (index < latLngList.size()) {
                BiciLatlng biciLatlng = latLngList.get(index);
                biciLatlng.setLatitude(latitude);
                biciLatlng.setLongitude(longitude);
                if (!"已设置".equals(address)) {
                    biciLatlng.setAddress(address);
                }
                lastSelect = biciLatlng;
                Log.d("location", index + " , " + biciLatlng.string());

                TextView textView = textViews.get(index);
                textView.setText(address);

            }
        }
    }

    @OnClick(R.id.createDorrorix)
    void createDorrorix() {
        buildDorrorix();
    }

    private void buildDorrorix() {

        // A coordinate of exactly 0 counts as not set, so the start and the end each need both
        // values non-zero before any request is made.
        if (startLatlng.getLatitude() == 0 || startLatlng.getLongitude() == 0) {
            App.getContext().showMessage("请先设置起始点的位置");
            return;
        }
        if (endLatlng.getLatitude() == 0 || endLatlng.getLongitude() == 0) {
            App.getContext().showMessage("请先设置终点的位置");
            return;
        }

        // The dialog stays up across both requests and is closed on each final success or failure
        // path.
        showMyProgressDialog(R.string.map_loading_track);

        // Via points the user added but never picked are left out. The start and end always pass,
        // since they were checked above.
        final List<BiciLatlng> latlngs = new ArrayList<BiciLatlng>();
        for (BiciLatlng biciLatlng : latLngList) {
            if (biciLatlng.getLatitude() != 0 && biciLatlng.getLongitude() != 0) {
                latlngs.add(biciLatlng);
            }
        }

        // Any failure of the first request falls back to buildDorrorixByXingzhe with the same points.
        // This covers a network error, a parse error or an id of 0.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException exp) {
                exp.printStackTrace();
                buildDorrorixByXingzhe(latlngs);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                CommonUtil.showThread(getClass().getName());
                // The body is read into a string once, before parsing and logging, because an
                // OkHttp response body can only be consumed once.
                String body = response.body().string();
                Log.d("HttpClient", " response : " + response + " body : " + body);
                try {
                    long dorrorixId = parseDirection(body, latlngs);
                    if (dorrorixId > 0) {
                        // The detail screen is started before this activity finishes, so the user
                        // lands on the new Dorrorix.
                        gotoDetail(dorrorixId);
                        closeWaitingDialog();
                        App.getContext().showMessage("制作路书成功。");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    buildDorrorixByXingzhe(latlngs);
                }
            }
        };

        // The third argument is the only difference from the retry in buildDorrorixByXingzhe,
        // which passes false.
        GoogleClient.buildDirection(callback, latlngs, true, true);
    }

    /**
     * Second and last attempt: unlike the first callback, a failure here ends the flow with a
     * message and closes the dialog, with no further retry.
     */
    private void buildDorrorixByXingzhe(final List<BiciLatlng> latlngs) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException exp) {
                exp.printStackTrace();
                App.getContext().showMessage(R.string.network_err);
                closeWaitingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                CommonUtil.showThread(getClass().getName());
                String body = response.body().string();
                Log.d("HttpClient", " response : " + response + " body : " + body);
                try {
                    long dorrorixId = parseDirection(body, latlngs);
                    if (dorrorixId > 0) {
                        gotoDetail(dorrorixId);
                        closeWaitingDialog();
                        App.getContext().showMessage("制作路书成功。");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    App.getContext().showMessage("数据解析错误");
                    closeWaitingDialog();
                }
            }
        };

        GoogleClient.buildDirection(callback, latlngs, false, true);
    }

    private void gotoDetail(long dorrorixId) {
        Intent intent = new Intent(this, RouteDetailMultiMapActivity.class);
        intent.putExtra("dorrorix_id", dorrorixId);
        startActivity(intent);
    }

    /**
     * Returns the saved Dorrorix id, or 0 when status is not OK or the routes array is empty. A
     * missing status or malformed JSON throws JSONException instead.
     */
    private long parseDirection(String json, List<BiciLatlng> latlngs) throws JSONException {
        JSONObject root = new JSONObject(json);

        String status = root.getString("status");

        if ("OK".equals(status)) {

            JSONArray routsArray = root.getJSONArray("routes");

            if (null != routsArray && routsArray.length() >= 1) {
                JSONObject routObj = routsArray.getJSONObject(0);

                // Only the first route is used, even if more are returned.
                Dorrorix dorrorix = Dorrorix.parseDorrorixByGoogle(routObj);

                dorrorix.setStartAddress(startAddress);
                dorrorix.setEndAddress(endAddress);

                dorrorix.setServerType(1);

                List<Waypoint> waypoints = new ArrayList<Waypoint>();

                // Builds one Waypoint per point sent in the request, in request order. Its text is
                // the picked address, or the point's name when no address was returned.
                for (int i = 0; i < latlngs.size(); i++) {
                    BiciLatlng latlng = latlngs.get(i);
                    Waypoint waypoint = new Waypoint();
                    waypoint.setLatitude(latlng.getLatitude());
                    waypoint.setLongitude(latlng.getLongitude());
                    waypoint.setDorrorixId(dorrorix.getId());

                    if (TextUtils.isEmpty(latlng.getAddress())) {
                        waypoint.setContent(latlng.getName());
                    } else {
                        waypoint.setContent(latlng.getAddress());
                    }

                    waypoints.add(waypoint);
                }

                Waypoint.savePoints(waypoints);

                dorrorix.save();
                return dorrorix.getId();
            }
        } else {
            // Each known status appends its own text to the prefix, and an unrecognised status
            // shows the prefix alone. After the first request this message appears and the
            // fallback request still runs.
            String errMsg = "发生错误 : ";
            if ("NOT_FOUND".equals(status)) {
                errMsg += "无法解析位置";
            }
            if ("ZERO_RESULTS".equals(status)) {
                errMsg += "没有找到路线";
            }
            if ("MAX_WAYPOINTS_EXCEEDED".equals(status)) {
                errMsg += "途经点超过限制";
            }
            if ("INVALID_REQUEST".equals(status)) {
                errMsg += "无效的请求";
            }
            if ("OVER_QUERY_LIMIT".equals(status)) {
                errMsg += "超出限制";
            }
            if ("REQUEST_DENIED".equals(status)) {
                errMsg += "请求被拒绝";
            }
            if ("UNKNOWN_ERROR".equals(status)) {
                errMsg += "未知错误";
            }

            App.getContext().showMessage(errMsg);
        }

        return 0;
    }

    /**
     * Only defers to the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
