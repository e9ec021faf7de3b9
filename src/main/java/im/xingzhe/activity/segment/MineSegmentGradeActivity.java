/*
 * Shows one user's best results on a single segment route as a paged, pull-to-refresh list and
 * lets the user pick two or more results to compare. The segment comes in as an intent extra. The
 * presenter loads pages and calls back into showSegments or onLoadFailed, while pageIndex tracks
 * the next page to request. Compare mode is entered from the scoreComparison view and left by
 * pressing back or after starting a comparison; it shows adapter checkboxes and a sliding start
 * button whose text follows the selection count. Row taps open the segment detail only outside
 * compare mode.
 */
package im.xingzhe.activity.segment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.adapter.MineSegmentGradeAdapter;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.SegmentChooseCompareListener;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.module.view.segment.SegmentGradeView;
import im.xingzhe.mvp.presetner.SegmentGradePresenterImpl;
import im.xingzhe.mvp.presetner.contract.SegmentGradePresenter;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按路书展示个人最佳成绩的页面
 */
public class MineSegmentGradeActivity extends BaseActivity implements SegmentGradeView,
        View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.scoreComparison)
    LinearLayout scoreComparison;

    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;
    @InjectView(R.id.startCompare)
    Button startCompare;

    /**
     * Created in initViews with this activity as the view it reports back to.
     */
    private SegmentGradePresenter presenter;
    MineSegmentGradeAdapter adapter;

    /**
     * 是否是 "开始选择路段" 模式
     */
    private boolean compareMode = false;

    /**
     * 是否已经呈现了compare 界面
     */
    private boolean compareShown = false;


    private TrackSegment segment;

    /**
     * The next page to request; it is reset to 0 on refresh and advanced only after a full page
     * arrives.
     */
    private int pageIndex = 0;
    private final int pageSize = 10;

    /**
     * Selected results keyed by id, taken from the adapter so that the button text and the compare
     * intent read the same choices the checkboxes make.
     */
    private Map<Long, TrackSegment> selectedSegments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segment_grade);
        ButterKnife.inject(this);
        setupActionBar(true);
        // Without the segment nothing can be loaded, so the screen shows an error toast and closes
        // before any view is set up.
        segment = getIntent().getParcelableExtra("segment");
        if (null == segment) {
            toast(R.string.params_error);
            finish();
            return;
        }
        initViews();
    }

    /**
     * 初始化 View
     */
    public void initViews() {
        presenter = new SegmentGradePresenterImpl(this);
        setTitle(segment.getDorrorixTitle());

        startCompare.setOnClickListener(this);
        scoreComparison.setOnClickListener(this);

        adapter = new MineSegmentGradeAdapter(this);
        selectedSegments = adapter.getChooseDataSet();
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                // Reaching the end of the list requests the page at the current pageIndex, which
                // showSegments has already moved past the last full page.
                presenter.loadSegments(segment.getUserId(), segment.getDorrorixId(), pageIndex, pageSize);
            }
        });
        adapter.setCompareChooseListener(new SegmentChooseCompareListener() {
            @Override
            public void onChooseResult(Map<Long, TrackSegment> segmentMap) {
                updateCompareButton();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts from page 0, so showSegments replaces the list instead of
                // appending to it.
                pageIndex = 0;
                presenter.loadSegments(segment.getUserId(), segment.getDorrorixId(), pageIndex, pageSize);
            }
        });
        // Sets the starting button text for the empty selection.
        updateCompareButton();
    }


    /**
     * 更新 <Compare> 按钮
     */
    public void updateCompareButton() {
        // With two or more selections the button shows the start label and background; with fewer,
        // the label asks for more choices. Both strings include the current count.
        if (selectedSegments.size() >= 2) {
            startCompare.setText(getString(R.string.my_segment_compare_start,selectedSegments.size()));
            startCompare.setBackgroundResource(R.drawable.my_segment_compare_btn_bg);
        } else {
            startCompare.setText(getString(R.string.my_segment_compare_choose,selectedSegments.size()));
            startCompare.setBackgroundResource(R.color.segment_compare_btn_color);
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog(R.string.dialog_loading, true);
    }

    @Override
    public void onLoadFailed() {
        // Ends both the pull-refresh and the load-more spinner so that either can be tried again.
        dismissLoadingDialog();
        refreshView.refreshComplete();
        adapter.setLoadingMoreFinished();
    }

    @Override
    public void showSegments(List<TrackSegment> segments) {
        refreshView.refreshComplete();
        // The second argument is true only for the first page.
        adapter.update(segments, pageIndex == 0);
        // A short page means the end has been reached. With 23 results, pages 0 and 1 bring 10
        // each and leave pageIndex at 2; page 2 then brings 3, and load more is turned off.
        if (segments.size() < pageSize) {
            adapter.setLoadMoreEnabled(false);
        } else {
            pageIndex++;
            adapter.setLoadMoreEnabled(true);
        }
        adapter.setLoadingMoreFinished();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves compare mode and only closes the screen when compare mode is already
        // off.
        if (compareMode) {
            setCompareMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startCompare:
                if (selectedSegments.size() >= 2) {
                    // The selected ids are copied into a long array, in the map's iteration order,
                    // for the intent extra.
                    Set<Long> idSet = selectedSegments.keySet();
                    long[] idArray = new long[idSet.size()];
                    int i = 0;
                    for (long id : idSet) {
                        idArray[i] = id;
                        i++;
                    }
                    startActivity(new Intent(this.getApplicationContext(), SegmentCompareActivity.class)
                            .putExtra("self_compare", true)
                            .putExtra("workout_id_array", idArray)
                            .putExtra("dorrorix_id", segment.getDorrorixId()));
                    // Leaving compare mode restores the title, hides the checkboxes and brings
                    // back the compare entry while the comparison screen opens.
                    setCompareMode(false);
                } else {
                    toast(getString(R.string.segment_score_compare_limit));
                }
                break;
            case R.id.scoreComparison:
                setCompareMode(true);
                break;
        }
    }

    /**
     * 切换 比较模式
     *
     * @param compare true 打开 "选择路段" 模式
     */
    public void setCompareMode(boolean compare) {
        setTitle(compare ? getString(R.string.segment_mine_score_compare_title) : segment.getDorrorixTitle());
        compareShown = compare;
        adapter.setShowCheckBox(compare);
        compareMode = compare;
        animateCompareButton(compare);
        // With no item listener in compare mode, tapping a row does not open the detail screen.
        listView.setOnItemClickListener(compare ? null : this);
    }

    /**
     * 显示/隐藏 Compare 按钮
     *
     * @param show
     */
    public void animateCompareButton(boolean show) {
        if (show) {
            scoreComparison.setVisibility(View.GONE);
            // Slides the button up from one button height below its place; before layout the
            // height is 0, so the button just appears.
            ObjectAnimator anim = ObjectAnimator.ofFloat(startCompare, "translationY", startCompare.getHeight(), 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    startCompare.setVisibility(View.VISIBLE);
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.play(anim);
            // Both directions run for 200 ms with a decelerating curve.
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();
        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(startCompare, "translationY", 0, startCompare.getHeight());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    startCompare.setVisibility(View.GONE);
                    scoreComparison.setVisibility(View.VISIBLE);
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.play(anim);
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped result, passed as the parcelable "segment" extra.
        TrackSegment item = adapter.getItem(position);
        startActivity(new Intent(this.getApplicationContext(), SegmentDetailActivity.class)
                .putExtra("segment", item)
        );
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The 200 ms delay lets layout finish before autoRefresh, which fires onRefreshBegin and
        // loads the first page.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.autoRefresh();
            }
        }, 200);
    }
}
