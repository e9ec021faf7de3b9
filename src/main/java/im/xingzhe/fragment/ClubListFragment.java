/*
 * Shows clubs in a ListView under a swipe-to-refresh layout, with a search box added as the list
 * header. Activity creation, the refresh gesture and the search button all call requestClubs.
 * requestClubs builds a callback that parses a JSON array into Club objects and sorts them for the
 * current location. setClubs and closeRefresh post their changes to the shared clubs list and the
 * spinner through one Handler. Tapping a row opens the club detail screen, and the fragment
 * expects its host to be a TeamActivity.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.activity.ClubDetailActivity;
import im.xingzhe.activity.TeamActivity;
import im.xingzhe.adapter.ClubAdapter;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.Club;
import im.xingzhe.network.BiCiCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    View rootView;

    private SwipeRefreshLayout refreshLayout;

    private ListView listView;

    private ClubAdapter clubAdapter;

    TeamActivity teamActivity;

    /**
     * The adapter is built on this same list instance, so it is changed in place rather than
     * replaced, and the adapter only redraws after notifyDataSetChanged.
     */
    private List<Club> clubs = new ArrayList<>();

    private Location location;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it. setClubs and
     * closeRefresh post through it so list and spinner changes run there, not on the thread that
     * delivers the callback.
     */
    Handler handler = new Handler();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException when the host is not a TeamActivity. The reference
        // is later used in setUserVisibleHint.
        teamActivity = (TeamActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_club_list, container, false);
        bindViews(rootView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                R.color.md_light_blue_500,
                R.color.md_green_500,
                R.color.md_orange_500,
                R.color.md_red_500);

        clubAdapter = new ClubAdapter(clubs);

        // Inflated without a parent because addHeaderView attaches the view to the list itself.
        View searchView = LayoutInflater.from(getActivity()).inflate(R.layout.search_input_view, null);
        final EditText searchInput = (EditText) searchView.findViewById(R.id.searchText);
        Button searchBtn = (Button) searchView.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text typed in the header is passed as the content argument of the
                // one-argument requestClubs.
                requestClubs(searchInput.getText().toString());
            }
        });

        // The header occupies list position 0, so positions are one higher than indices into
        // clubs. HeaderViewListAdapter reports the wrapped adapter's id for item rows, which is
        // why onItemClick indexes by id.
        listView.addHeaderView(searchView);
        listView.setAdapter(clubAdapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Passes null as the search content; used for the first load and for pull-to-refresh.
     */
    public void requestClubs(){
        requestClubs(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the list once the host activity exists, so the first fetch needs no user action.
        requestClubs();
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        listView = (ListView) view.findViewById(R.id.listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Club club = clubs.get((int) id);
        Intent intent = new Intent(getActivity(), ClubDetailActivity.class);
        // The whole Club goes into the intent, so Club must be Serializable or Parcelable for
        // putExtra to accept it; its id is sent separately as well.
        intent.putExtra("club", club);
        intent.putExtra("club_id", club.getClubId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        requestClubs();
    }

    public void requestClubs(String content) {
        // The location is read when the request is built, so sorting uses the position at that
        // moment, not the position when the response arrives.
        final LatLng latLng = AppPreferences.getInstance().getCurLatLngWithMP();
        // the callback is built but not handed to any request
        new BiCiCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                closeRefresh();

            }

            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                closeRefresh();
            }

            @Override
            public void onResponseString(String response) throws JSONException {
                final List<Club> temp = new ArrayList<>();
                // The body must be a top-level JSON array; anything else throws JSONException out
                // to BiCiCallback before setClubs runs.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    temp.add(new Club(data));
                }
                // Orders the rows with the comparator Club builds from the captured location.
                Collections.sort(temp, Club.getComparator(latLng));
                setClubs(temp);
            }


        };

    }

    /**
     * The synchronized lock covers only the post; the list is actually changed later on the
     * handler's thread.
     */
    private synchronized void setClubs(final List<Club> clubs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list is cleared and the adapter notified before the new rows are added, so
                // old and new rows never show together.
                ClubListFragment.this.clubs.clear();
                clubAdapter.notifyDataSetChanged();
                ClubListFragment.this.clubs.addAll(clubs);
                clubAdapter.notifyDataSetChanged();
            }
        });
    }

    public void closeRefresh() {
        // isRefreshing is checked on the calling thread before posting, so no post happens when no
        // spinner is showing.
        if (refreshLayout.isRefreshing()){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time this page becomes visible, it blanks the label of the host's next button.
            teamActivity.getNextBtn().setText("");
        }
    }
}
