package im.xingzhe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.RecommendationDorrorix;
import im.xingzhe.mvp.presetner.RecommendationDetailPresenter;
import im.xingzhe.mvp.view.IRecommendationDorrorixDetailView;

/**
 * A recommended collection of routes ("extra_dorrorix_collection", or its id in
 * "extra_dorrorix_collection_id"), loaded through RecommendationDetailPresenter: title,
 * description, like button and its routes; a route opens its detail.
 */
public class RecommendationDorrorixDetailActivity extends BaseActivity implements IRecommendationDorrorixDetailView {

    private RecommendationDetailPresenter presenter;
    private TextView titleView;
    private TextView descriptionView;
    private Button likeButton;
    private ArrayAdapter<String> adapter;
    private final List<Dorrorix> dorrorixList = new ArrayList<>();
    private long collectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation_dorrorix_detail);
        setupActionBar(true);
        titleView = findViewById(R.id.tv_recommendation_title);
        descriptionView = findViewById(R.id.tv_recommendation_description);
        likeButton = findViewById(R.id.btn_recommendation_like);
        ListView listView = findViewById(R.id.lv_recommendation_dorrorix);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.showDorrorixDetail(dorrorixList.get(position));
            }
        });

        presenter = new RecommendationDetailPresenter(this);
        RecommendationDorrorix collection = (RecommendationDorrorix) getIntent().getSerializableExtra("extra_dorrorix_collection");
        collectionId = collection != null ? collection.getId() : getIntent().getLongExtra("extra_dorrorix_collection_id", 0L);
        if (collection != null) {
            refreshRecommendationDorrorixDetail(collection);
        }
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.like(collectionId);
            }
        });
        refreshLikeView(!presenter.canLike(collectionId));
        presenter.requestRecommendationDetail(collectionId);
    }

    @Override
    public void disableLike() {
        likeButton.setEnabled(false);
    }

    @Override
    public void enableLike() {
        likeButton.setEnabled(true);
    }

    @Override
    public void refreshLikeView(Boolean isLiked) {
        likeButton.setSelected(Boolean.TRUE.equals(isLiked));
    }

    @Override
    public void refreshRecommendationDorrorixDetail(RecommendationDorrorix recommendationDorrorix) {
        setTitle(recommendationDorrorix.getTitle());
        titleView.setText(recommendationDorrorix.getTitle());
        descriptionView.setText(recommendationDorrorix.getDescription());
        likeButton.setText(String.valueOf(recommendationDorrorix.getLikeCount()));
        dorrorixList.clear();
        adapter.clear();
        if (recommendationDorrorix.getDorrorixList() != null) {
            for (Dorrorix dorrorix : recommendationDorrorix.getDorrorixList()) {
                dorrorixList.add(dorrorix);
                adapter.add(dorrorix.getTitle());
            }
        }
    }

    @Override
    public void autoRefresh() {
        presenter.requestRecommendationDetail(collectionId);
    }

    @Override
    public void refreshComplete() {
    }

    @Override
    public void loadComplete() {
    }

    @Override
    public void showRequestDialog() {
        showLoadingDialog(R.string.loading, true);
    }

    @Override
    public void closeRequestDialog() {
        dismissLoadingDialog();
    }
}
