package im.xingzhe.activity.bike;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.bike.adapter.BikePlaceDetailAdapter;
import im.xingzhe.activity.bike.bean.BikePlaceDetailHeader;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.bean.PlaceComment;
import im.xingzhe.activity.bike.presenter.BikePlaceDetailCommentPresenter;
import im.xingzhe.activity.bike.view.BikePlaceDetailView;
import im.xingzhe.util.MapUtil;

/**
 * A bike place's detail: its header (name, authentication, distance, address, hours, description,
 * comment count) over its comments, which BikePlaceDetailCommentPresenter pages. Opened with the
 * "place" extra (a Place); collects the place, and opens AddBikePlaceCommentActivity for it.
 */
public class BikePlaceDetailActivity extends BaseActivity implements BikePlaceDetailView {

    private static final int REQUEST_ADD_COMMENT = 1;

    private Place place;
    private BikePlaceDetailHeader header;
    private BikePlaceDetailAdapter adapter;
    private BikePlaceDetailCommentPresenter presenter;
    private Button collectBtn;
    /**
     * Whether the next comment list replaces the shown one (a first load, a reload after a new
     * comment) or follows it (a further page).
     */
    private boolean replaceComments = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_place_detail);
        setupActionBar(true);
        place = getIntent().getParcelableExtra("place");
        if (place == null) {
            finish();
            return;
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        header = new BikePlaceDetailHeader(listView);
        listView.addHeaderView(header.view, null, false);
        adapter = new BikePlaceDetailAdapter(this, getResources().getDisplayMetrics().widthPixels);
        adapter.setOnLoadEndListener(() -> {
            replaceComments = false;
            presenter.loadComment(false, place.getServerId(), BikePlaceDetailCommentPresenter.ACTION_COMMENT_LIST);
        });
        listView.setAdapter(adapter);

        collectBtn = (Button) findViewById(R.id.collectBtn);
        collectBtn.setOnClickListener(v -> presenter.collectionBikePlace(place.getServerId(), place.isCollection()
                ? BikePlaceDetailCommentPresenter.ACTION_DETAIL_CANCEL_COLLECTION_BIKE_PLACE
                : BikePlaceDetailCommentPresenter.ACTION_DETAIL_COLLECTION_BIKE_PLACE));
        findViewById(R.id.commentBtn).setOnClickListener(v -> startActivityForResult(
                new Intent(this, AddBikePlaceCommentActivity.class).putExtra("bikePlaceId", place.getServerId()),
                REQUEST_ADD_COMMENT));
        header.callBoss.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(place.getBikePlacePhoneNum())) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + place.getBikePlacePhoneNum())));
            }
        });

        presenter = new BikePlaceDetailCommentPresenter(this);
        loadBikePlaceDetail(place);
        presenter.loadBikePlaceDetail(place.getServerId(), BikePlaceDetailCommentPresenter.ACTION_DETAIL_LIST);
        startRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new comment waits in the post queue: the list is merged with it again.
        if (requestCode == REQUEST_ADD_COMMENT && resultCode == RESULT_OK) {
            replaceComments = true;
            presenter.refreshLocalComment(place.getServerId());
        }
    }

    @Override
    public void loadBikePlaceDetail(Place place) {
        this.place = place;
        setTitle(place.getTitle());
        boolean authenticated = place.isAuthentication();
        header.authenLayout.setVisibility(authenticated ? View.VISIBLE : View.GONE);
        header.notAuthenLayout.setVisibility(authenticated ? View.GONE : View.VISIBLE);
        String distance = MapUtil.formatDistance(place.getDistance());
        header.carTitle.setText(place.getTitle());
        header.notAuthenCarTitle.setText(place.getTitle());
        header.carAddressLocation.setText(place.getLocation());
        header.notAuthenCarAddressLocation.setText(place.getLocation());
        header.carDistance.setText(distance);
        header.notAuthenCarDistance.setText(distance);
        header.carOperationTime.setText(place.getBikePlaceWorkTime());
        header.carDescription.setText(place.getDescription());
        header.bikePlaceId.setText(String.valueOf(place.getServerId()));
        header.commentCount.setText(String.valueOf(place.getPlaceCommentCount()));
        header.callBoss.setVisibility(TextUtils.isEmpty(place.getBikePlacePhoneNum()) ? View.GONE : View.VISIBLE);
        collectBtn.setText(place.isCollection() ? R.string.collect_already : R.string.collect);
    }

    @Override
    public void loadCommentData(List<PlaceComment> placeCommentList) {
        adapter.update(placeCommentList, replaceComments);
        header.isEmptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        // Another page is asked for only after a full one, as the presenter's page counter moves:
        // queued local comments (negative time) do not count.
        int serverCount = 0;
        for (PlaceComment comment : placeCommentList) {
            if (comment.getTime() >= 0) serverCount++;
        }
        adapter.setLoadMoreEnabled(serverCount >= BikePlaceDetailCommentPresenter.LIMIT);
        adapter.setLoadingMoreFinished();
    }

    @Override
    public void collectionBikePlace(boolean isSuccess) {
        if (isSuccess) {
            place.setCollection(!place.isCollection());
            collectBtn.setText(place.isCollection() ? R.string.collect_already : R.string.collect);
        }
    }

    @Override
    public void showProgressDialog() {
        showLoadingDialog();
    }

    @Override
    public void closeProgressDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void startRefresh() {
        replaceComments = true;
        presenter.loadComment(true, place.getServerId(), BikePlaceDetailCommentPresenter.ACTION_COMMENT_LIST);
    }

    @Override
    public void stopRefresh() {
    }
}
