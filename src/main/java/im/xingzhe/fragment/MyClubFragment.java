/*
 * Lists the signed-in user's clubs inside TeamActivity. The data comes from
 * BiciHttpClient.requestMyclubs, is parsed from a JSON array into Club objects, and is swapped
 * into the adapter's list through a Handler. A load starts on view creation when signed in, on
 * swipe refresh, on resume when no request has run since the last sign-out event, and on returning
 * from club creation or from a club the user captains. The requested flag is shared between
 * requestMyClubs, onResume and the Otto sign-out subscriber. The subscriber is registered only
 * between onCreateView and onDestroyView. While this page is visible it takes over the activity's
 * next button to start club creation.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Subscribe;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.ClubDetailActivity;
import im.xingzhe.activity.ClubProfileActivity;
import im.xingzhe.activity.TeamActivity;
import im.xingzhe.adapter.ClubAdapter;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.event.UserSignoutEvent;
import im.xingzhe.model.json.Club;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BusProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyClubFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Request code used when starting ClubProfileActivity.
     */
    public static final int NEW_CLUB = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;

    private ClubAdapter adapter;
    /**
     * This list instance is shared with ClubAdapter; it is only replaced in content, inside
     * setClubs' posted runnable.
     */
    private List<Club> clubs = new ArrayList<>();

    /**
     * Set in onAttach. Attaching to any activity other than TeamActivity throws ClassCastException
     * there.
     */
    TeamActivity teamActivity;

    private void bindViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        listView = (ListView) view.findViewById(R.id.listView);
    }

    /**
     * Created at field initialisation, so it posts to the Looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();

    View rootView;

    public MyClubFragment() {
    }

    private void startNewClubActivity() {
        Intent intent = new Intent(getActivity(), ClubProfileActivity.class);
        startActivityForResult(intent, NEW_CLUB);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_club, container, false);
        bindViews(view);
        // Paired with the unregister in onDestroyView, so sign-out events reach this fragment only
        // while its view exists.
        BusProvider.getInstance().register(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.md_light_blue_500, R.color.md_green_500, R.color.md_orange_500, R.color.md_red_500);
        adapter = new ClubAdapter(clubs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The loading popup opened here is closed by stopRefresh when the request fails or
        // responds.
        if (App.getContext().isUserSignin()) {
            showLoadingPopWindow();
            requestMyClubs();
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list is indexed by the adapter's item id, so that id must equal the club's position
        // in clubs.
        Club club = clubs.get((int) id);

        Intent intent = new Intent(getActivity(), ClubDetailActivity.class);
        intent.putExtra("is_joined", true);
        intent.putExtra("club", club);
        intent.putExtra("club_id", club.getClubId());
        long captainId = club.getCaptainId();
        // A captainId of 0 never matches. A captain's club detail is opened for result with code
        // 76, so changes made there trigger a reload in onActivityResult.
        if (captainId != 0 && captainId == AppPreferences.getInstance().getUserId()) {
            startActivityForResult(intent, 76);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible, the shared button gets this page's label and
            // click handler.
            TextView nextBtn = teamActivity.getNextBtn();
            nextBtn.setText(R.string.create);
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startNewClubActivity();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.teamActivity = (TeamActivity) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reloads after the captain's detail screen (request code 76) or when the result code
        // equals NEW_CLUB.
        if (requestCode == 76 || resultCode == NEW_CLUB) {
            requestMyClubs();
        }
    }

    @Override
    public void onRefresh() {
        requestMyClubs();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        // requested is false before the first load and again after a sign-out event, so a resume
        // then reloads once.
        if (!requested) {
            requestMyClubs();
        }
    }

    private boolean requested = false;

    @Subscribe
    public void onUserSignoutEvent(UserSignoutEvent event) {
        requested = false;
    }

    public void requestMyClubs() {
        // Set before the call is made, so a resume during an in-flight request does not start a
        // second one.
        requested = true;
        BiciHttpClient.requestMyclubs(new BiCiCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // Both the failure path and the response path end the spinner and popup.
                stopRefresh();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                stopRefresh();
            }

            @Override
            public void onResponseString(String responseString) throws JSONException {
                // This local list shadows the field; a malformed element throws JSONException out
                // of this callback, and then setClubs is not called.
                List<Club> clubs = new ArrayList<>();
                JSONArray clubsArray = new JSONArray(responseString);
                for (int i = 0; i < clubsArray.length(); i++) {
                    JSONObject clubJson = clubsArray.getJSONObject(i);
                    Club club = new Club(clubJson);
                    clubs.add(club);
                }
                setClubs(clubs);
            }
        });
    }

    public void stopRefresh() {
        // The spinner is stopped through the handler, so the widget is changed on the handler's
        // thread even when this runs from a network callback.
        closePopWindow();
        if (swipeRefreshLayout.isRefreshing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * The clear, notify, add and notify all run in one posted runnable, so the adapter never sees
     * a half-filled list; synchronized guards only the posting.
     */
    private synchronized void setClubs(final List<Club> newClubs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                clubs.clear();
                adapter.notifyDataSetChanged();
                clubs.addAll(newClubs);
                adapter.notifyDataSetChanged();
            }
        });
    }


}
