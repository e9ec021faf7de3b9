/*
 * Shows medals from the local Medal table in a grid and refreshes them from the server.
 * Pull-to-refresh, which is also started once automatically after onCreate, calls
 * loadMedalsFromServer. That method replaces the stored medals with the server's list and then
 * reloads the grid, while onResume reloads from the database only. refreshMedalList pads the list
 * with blank medals and swaps it into the medals field, which the adapter reads directly. Tapping
 * a medal that has an id opens MedalDetailActivity with that id.
 */
package im.xingzhe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;

import im.xingzhe.R;
import im.xingzhe.model.database.Medal;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalActivity extends BaseActivity {
    @InjectView(R.id.nextBtn)
    ImageButton nextBtn;
    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.topView)
    RelativeLayout topView;
    @InjectView(R.id.gridview)
    GridView gridview;
    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;

    private MedalAdapter adapter;
    /**
     * Shared with the adapter, which reads it on every call. It is replaced as a whole on the UI
     * thread rather than changed in place.
     */
    private List<Medal> medals = new ArrayList<>();

    private boolean loading = false;
    private boolean refreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal);
        ButterKnife.inject(this);

        titleView.setText("勋章");
        adapter = new MedalAdapter(this);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MedalActivity.this, MedalDetailActivity.class);
                Medal medal = medals.get(position);
                // Entries with a null id are ignored rather than opened.
                if (medal.getId() == null) {
                    return;
                }
                intent.putExtra("medalId",medal.getId());
                startActivity(intent);
            }
        });

        // BikeHeader is both the visible header and a UI handler, so it receives the pull and
        // refresh state changes.
        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMedalsFromServer();
            }
        });

        autoRefresh();
    }

    private void autoRefresh() {
        if (refreshView != null) {
            // autoRefresh runs 100 ms later rather than at once. It starts a refresh and so
            // reaches onRefreshBegin and the server request.
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from the database, so stored medals appear before any server reply
        // arrives.
        refreshMedalList();
    }

    private void loadMedalsFromServer() {
        CouponApi.requestMedals(new JsonResponseCallback() {
            @Override
            public void onError(String body) {
                super.onError(body);
                stopRefreshing();
            }

            @Override
            public void onResponse(String response) throws JSONException {
                // The refresh indicator is stopped first, even if parsing then fails.
                stopRefreshing();
                JSONObject jsonObj = new JSONObject(response);
                // If the reply has no data array, getJSONArray throws before deleteAll, so the
                // stored medals survive. Otherwise the whole table is cleared and rebuilt, keeping
                // only entries whose mid reads as greater than 0.
                JSONArray dataArray = jsonObj.getJSONArray("data");
                Medal.deleteAll(Medal.class);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);
                    long mid = JsonUtil.getLong("mid", obj);
                    if (mid > 0) {
                        Medal medal = new Medal(obj);
                        medal.save();
                    }
                }

                refreshMedalList();
            }
        });
    }

    public void stopRefreshing() {
        // refreshComplete is posted to the UI thread because both network callbacks call this
        // method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });
    }


    private void refreshMedalList() {
        final List<Medal> list = Medal.getAll();
        // Blank medals are appended until the count is a multiple of 3. For example, 7 medals
        // leave residue 1 and get 2 blanks, making 9 cells, while 6 medals get none.
        int residue = list.size() % 3;
        if(residue>0){
            for(int i=0;i<3-residue;i++){
                list.add(new Medal());
            }
        }
        // The list swap and notify call are posted to the UI thread because this method also
        // runs from the network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                medals = list;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class MedalAdapter extends BaseAdapter {
        private Context context;

        public MedalAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return medals.size();
        }

        @Override
        public Object getItem(int position) {
            return medals.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id does not stay with a medal across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated without a parent and reused through convertView. Every branch
            // below therefore sets the title again, and the image is set for an ismm of 0 or 1 and
            // for blank cells.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.medal_item,null);
            }
            Medal medal = medals.get(position);
            if (medal.getTitle() != null) {
                TextView titleView = (TextView) convertView.findViewById(R.id.titleView);
                titleView.setText(medal.getTitle());
                ImageView mImage = (ImageView) convertView.findViewById(R.id.imageView);

                //未激活
                if (medal.getIsmm() == 0) {
                    // An inactive medal whose start time, in milliseconds, is still ahead of the
                    // clock shows the not-yet-active picture; once that time has passed, it shows
                    // the expired picture. Each picture URL gets the same suffix appended.
                    if (medal.getStartTime() > System.currentTimeMillis()) {
                        ImageLoader.getInstance().displayImage(medal.getUnactivedPic()+"!medalSmall", mImage);
                    } else {
                        ImageLoader.getInstance().displayImage(medal.getExpiredPic()+"!medalSmall", mImage);
                    }
                }
                //已激活 显示
                else if (medal.getIsmm() == 1) {
                    ImageLoader.getInstance().displayImage(medal.getPic()+"!medalSmall", mImage);
                }
            } else {
                // Any medal with a null title, including the padding cells, clears the text and
                // shows the transparent colour, so a reused row does not keep an earlier medal.
                TextView titleView = (TextView) convertView.findViewById(R.id.titleView);
                titleView.setText("");

                ImageView mImage = (ImageView) convertView.findViewById(R.id.imageView);
                mImage.setImageResource(R.color.transparent);
            }
            return convertView;
        }

    }
}
