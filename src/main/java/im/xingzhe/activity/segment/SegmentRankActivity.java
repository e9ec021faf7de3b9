/*
 * Shows the leaderboard for one Dorrorix, with a list header that holds the Dorrorix name and
 * distance, the all/year/month tabs, and the signed-in user's own result. The presenter fetches
 * data and calls back into this view: fillTopUser fills the header, updateRankList loads the first
 * page, addMoreRank appends further pages, and closeRequestDialog ends the pull-to-refresh. The
 * fields rankType and page are the query state, and every request reads them. Compare mode lets
 * the user tick rows and their own result into one map shared with the adapter, then opens the
 * comparison screen with the ticked workout ids.
 */
package im.xingzhe.activity.segment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.SegmentChooseCompareListener;
import im.xingzhe.adapter.SegmentRankAdapter;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.mvp.presetner.SegmentRankPresenterImpl;
import im.xingzhe.mvp.presetner.i.ISegmentRankPresenter;
import im.xingzhe.activity.DorrorixInfoActivity;
import im.xingzhe.mvp.view.i.ISegmentRankView;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.util.text.TextUtils;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.FontTextView;
import im.xingzhe.view.UserAvatarView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SegmentRankActivity extends BaseActivity implements View.OnClickListener, ISegmentRankView, AdapterView.OnItemClickListener {

    public static final String EXTRA_SEGMENT_USER = "user-segment";
    public static final String EXTRA_SEGMENT_DORRORIX_DISTANCE = "dorrorixDistance-segment";
    public static final String EXTRA_SEGMENT_DORRORIX_ID = "dorrorixId-segment";
    public static final String EXTRA_SEGMENT_DORRORIX_NAME = "dorrorixName-segment";

    PtrFrameLayout refreshView;
    ListView listView;

    private SegmentRankAdapter rankAdapter;
    TextView toolbarTitle;

    private ISegmentRankPresenter segmentRankPresenter;
    private long dorrorixId;
    // 0: all, 1: year, 2: month
    private int rankType = 0;
    private int page = 0;
    private User user;

    Toolbar toolbar;
    Button startCompare;
    LinearLayout scoreComparison;
    private Map<Long, TrackSegment> chooseDataSet;
    private MenuItem desc;
    private boolean needTwoBack = false;

    /**
     * 显示排名首页的Header
     */
    private SegmentHeader segmentHeader;

    /**
     * 我的路段成绩
     */
    private TrackSegment mySegment;

    /**
     * Entry point for other screens. A null user starts the sign-in flow instead of opening this
     * screen, so the later calls to user.getUid() have a user to read.
     */
    public static void goSegmentRank(Context context, long dorrorixId, User user, String dorrorixName, double dorrorixDistance) {
        if(user == null) {
            App.getContext().userSignin();
            return;
        }

        context.startActivity(new Intent(context, SegmentRankActivity.class)
                .putExtra(EXTRA_SEGMENT_DORRORIX_ID, dorrorixId)
                .putExtra(EXTRA_SEGMENT_USER, (Parcelable) user)
                .putExtra(EXTRA_SEGMENT_DORRORIX_NAME, dorrorixName)
                .putExtra(EXTRA_SEGMENT_DORRORIX_DISTANCE, dorrorixDistance));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segment_rank);
        setTitle(getString(R.string.segment_rank_title));
        bindView(getWindow().getDecorView());
        setupActionBar(false);
        MobclickAgent.onEventValue(this, "v20_dorrorix_rank", null, 1);
        // A missing id reads as -1. Any id of zero or less shows a toast and returns before
        // initView, so no presenter, adapter or header is created.
        dorrorixId = getIntent().getLongExtra(EXTRA_SEGMENT_DORRORIX_ID, -1);
        user = getIntent().getParcelableExtra(EXTRA_SEGMENT_USER);
        if(dorrorixId <= 0) {
            toast(R.string.params_error);
            return;
        }
        initView();
    }

    private void bindView(View decorView) {
        toolbarTitle = (TextView) decorView.findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) decorView.findViewById(R.id.toolbar);
        listView = (ListView) decorView.findViewById(R.id.segment_rank_list);
        refreshView = (PtrFrameLayout) decorView.findViewById(R.id.refreshView);
        startCompare = (Button) decorView.findViewById(R.id.startCompare);
        scoreComparison = (LinearLayout) decorView.findViewById(R.id.scoreComparison);
    }

    /**
     * Wires the presenter, adapter, header and pull-to-refresh, then starts the first load. The
     * adapter's choose map is taken here so the header checkbox and the list rows edit the same
     * map.
     */
    public void initView() {
        segmentRankPresenter = new SegmentRankPresenterImpl(this);

        scoreComparison.setOnClickListener(SegmentRankActivity.this);
        startCompare.setOnClickListener(SegmentRankActivity.this);
        rankAdapter = new SegmentRankAdapter(this,new ArrayList<TrackSegment>());
        chooseDataSet = rankAdapter.getChooseDataSet();
        // Runs when the list reaches its end and asks for the page number that checkList last
        // advanced to, using the current rankType.
        rankAdapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                segmentRankPresenter.requestRankMore(rankType, dorrorixId, page, user.getUid());

            }
        });

        // Fires when a row's checkbox changes the shared map; the button text and the self
        // checkbox are then recomputed from the map size.
        rankAdapter.setCompareChooseListener(new SegmentChooseCompareListener() {
            @Override
            public void onChooseResult(Map<Long, TrackSegment> map) {
                refreshHeadCheckBox();
            }
        });

        listView.setOnItemClickListener(this);

        // The header is added inside initHeader before setAdapter runs; older ListView versions
        // only accept header views added before the adapter is set.
        initHeader();

        listView.setAdapter(rankAdapter);
        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        // A pull-to-refresh always restarts at page 0 for the current rankType.
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 0;
                segmentRankPresenter.requestSegmentRank(rankType, dorrorixId, user.getUid());
            }
        });

        // Starts the refresh from code after a 100 ms delay, which runs onRefreshBegin and so
        // makes the first request.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.autoRefresh();
            }
        }, 100);
    }

    /**
     * Fills the static part of the header from the launch intent. The distance text has its last
     * two characters recoloured grey and set to 12dp; a missing distance extra shows as 0.
     */
    private void initHeader() {
        segmentHeader = new SegmentHeader(listView);

        String dorrorixTitle = getIntent().getStringExtra(EXTRA_SEGMENT_DORRORIX_NAME);
        double format = getIntent().getDoubleExtra(EXTRA_SEGMENT_DORRORIX_DISTANCE, 0);
        CharSequence distanceString = getString(R.string.str_fm_unit_km_cn, CommonUtil.getFormatDistance(format));
        CharSequence formatDistance = TextUtils.formatColorAndSize(distanceString,
                getResources().getColor(R.color.grey_999999),
                Density.dp2px(SegmentRankActivity.this, 12),
                distanceString.length() - 2, 2);
        segmentHeader.segmentRankDorrorixTitle.setText(dorrorixTitle);
        segmentHeader.segmentRankDistance.setText(formatDistance);
        segmentHeader.classifyAll.setOnClickListener(this);
        segmentHeader.classifyYear.setOnClickListener(this);
        segmentHeader.classifyMonth.setOnClickListener(this);
        segmentHeader.segmentRankDorrorixContainer.setOnClickListener(this);
        segmentHeader.segmentRankUserDetail.setOnClickListener(this);
        segmentHeader.challengeCount.setText(getString(R.string.segment_rank_challenge, 0));
        // Adds or removes the user's own result in the shared map, keyed by workout id. The
        // checkbox is enabled only while mySegment has a positive rank, so mySegment is set
        // whenever the user can tick it.
        segmentHeader.chooserSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chooseDataSet.put(mySegment.getWorkoutId(), mySegment);
                } else {
                    chooseDataSet.remove(mySegment.getWorkoutId());
                }
                refreshHeadCheckBox();
            }
        });
        refreshHeader();
        // The header sits at list position 0, so item positions are shifted by one; onItemClick
        // undoes this.
        listView.addHeaderView(segmentHeader.view);
    }

    /**
     * Recomputes compare controls from the map size. With 1 entry the button stays disabled and
     * shows the choose text with 1; with 3 it is enabled and shows the start text with 3.
     */
    public void refreshHeadCheckBox() {
        if (chooseDataSet.size() >= 2) {
            startCompare.setEnabled(true);
            startCompare.setText(getString(R.string.segment_compare_start, chooseDataSet.size()));
            startCompare.setBackgroundResource(R.drawable.my_segment_compare_btn_bg);
        } else {
            startCompare.setText(getString(R.string.segment_compare_choose, chooseDataSet.size()));
            startCompare.setBackgroundResource(R.color.segment_compare_btn_color);
            startCompare.setEnabled(false);
        }
        // The self checkbox can only be ticked when the user has a positive rank and fewer than 5
        // entries are chosen; at 5 it is disabled.
        if (mySegment != null && mySegment.getRank() > 0 && chooseDataSet.size() < 5) {
            segmentHeader.chooserSelf.setEnabled(true);
        } else {
            segmentHeader.chooserSelf.setEnabled(false);
        }
        rankAdapter.updateChooserDataSet(chooseDataSet);
    }

    /**
     * Draws the user block from mySegment when the presenter has supplied it, else from the launch
     * user with the no-score text. If both are null the screen closes.
     */
    private void refreshHeader() {
        refreshHeadCheckBox();
        if (mySegment != null) {
            segmentHeader.segmentRankUserPhoto.setAvatarMode(2);
            segmentHeader.segmentRankUserPhoto.setAvatarForUrl(mySegment.getUserAvatar());
            segmentHeader.segmentRankUserPhoto.setUserLevelText(mySegment.getLevel());
            segmentHeader.segmentRankUserName.setText(mySegment.getUserName());
            final boolean isPro;
            // A non-empty pro name turns on the avatar frame and pro title and is passed on as the
            // pro flag for the medal row.
            if (mySegment.getProName() != null && !mySegment.getProName().isEmpty()) {
                isPro = true;
                segmentHeader.segmentRankUserPhoto.isShowAvatarFrame(true);
                segmentHeader.segmentRankUserPhoto.setProTitle(mySegment.getProName());
            } else {
                isPro = false;
                segmentHeader.segmentRankUserPhoto.isShowAvatarFrame(false);
                segmentHeader.segmentRankUserPhoto.setProTitle(null);
            }
            MedalUtil.showAvatarMedal(mySegment.getMedalSmall(), segmentHeader.medalContainer, mySegment.getPlateNum(), isPro, this, mySegment.getUserAvatarMedals(), mySegment.getLicenseNumberSkin(), mySegment.getLicenseNumberColor()
            );
            //返回为-1，用户未体验该路段。不展示用户比赛数据
            if (mySegment.getRank() < 0) {
                segmentHeader.timeTitleView.setText(getString(R.string.segment_rank_no_user_score));
                segmentHeader.gradeTitleView.setText("");
                segmentHeader.timeView.setText("");
                segmentHeader.gradeView.setText("");
            } else {
                segmentHeader.timeTitleView.setText(R.string.segment_rank_time_title);
                segmentHeader.timeView.setText(DateUtil.format(mySegment.getDuration(), 2));
                segmentHeader.gradeTitleView.setText(R.string.segment_rank_rank_title);
                segmentHeader.gradeView.setText(String.valueOf(mySegment.getRank()));
            }
        } else if (user != null) {
            segmentHeader.segmentRankUserPhoto.setAvatarMode(2);
            segmentHeader.segmentRankUserPhoto.setAvatarForUrl(user.getPhotoUrl());
            segmentHeader.segmentRankUserPhoto.setUserLevelText(user.getLevel());
            segmentHeader.segmentRankUserName.setText(user.getName());
            MedalUtil.showAvatarMedal(user.getMedalSmall(), segmentHeader.medalContainer, user.getPlateNum(),
                    this, user.getUserAvatarMedals()
            );

            segmentHeader.timeTitleView.setText(getString(R.string.segment_rank_no_user_score));
            segmentHeader.gradeTitleView.setText("");
            segmentHeader.timeView.setText("");
            segmentHeader.gradeView.setText("");
        } else {
            finish();
        }
    }

    /**
     * Highlights one tab and resets the other two; a background resource of 0 clears the
     * background. The year tab uses a plain colour while all and month use the left and right
     * drawables. Type values follow rankType: 0 all, 1 year, 2 month.
     */
    private void switchRank(int type) {
        switch (type) {
            case 0:
                segmentHeader.classifyAll.setBackgroundResource(R.drawable.rank_classify_item_left);
                segmentHeader.classifyAll.setTextColor(getResources().getColor(R.color.white));
                segmentHeader.classifyYear.setBackgroundResource(0);
                segmentHeader.classifyYear.setTextColor(getResources().getColor(R.color.rank_classify_bg));
                segmentHeader.classifyMonth.setBackgroundResource(0);
                segmentHeader.classifyMonth.setTextColor(getResources().getColor(R.color.rank_classify_bg));
                break;
            case 2:
                segmentHeader.classifyAll.setBackgroundResource(0);
                segmentHeader.classifyAll.setTextColor(getResources().getColor(R.color.rank_classify_bg));
                segmentHeader.classifyYear.setBackgroundResource(0);
                segmentHeader.classifyYear.setTextColor(getResources().getColor(R.color.rank_classify_bg));
                segmentHeader.classifyMonth.setBackgroundResource(R.drawable.rank_classify_item_right);
                segmentHeader.classifyMonth.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                segmentHeader.classifyAll.setBackgroundResource(0);
                segmentHeader.classifyAll.setTextColor(getResources().getColor(R.color.rank_classify_bg));
                segmentHeader.classifyYear.setBackgroundResource(R.color.rank_classify_bg);
                segmentHeader.classifyYear.setTextColor(getResources().getColor(R.color.white));
                segmentHeader.classifyMonth.setBackgroundResource(0);
                segmentHeader.classifyMonth.setTextColor(getResources().getColor(R.color.rank_classify_bg));
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_segment_rank, menu);
        desc = menu.findItem(R.id.segment_desc);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.segment_desc) {
            IntentUtils.gotoWebBrowser(this, Constants.SEGMENT_RANK_DESC, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 切换排行榜类型
            case R.id.rank_classify_all:
                // Tapping the tab that is already active does nothing. Otherwise the type changes,
                // the page resets and a first-page request starts behind a progress dialog.
                if (rankType != 0) {
                    rankType = 0;
                    switchRank(0);
                    page = 0;
                    segmentRankPresenter.requestSegmentRank(rankType, dorrorixId, user.getUid());
                    showMyProgressDialog();
                }
                break;
            case R.id.rank_classify_month:
                if (rankType != 2) {
                    rankType = 2;
                    switchRank(2);
                    page = 0;
                    segmentRankPresenter.requestSegmentRank(rankType, dorrorixId, user.getUid());
                    showMyProgressDialog();
                }
                break;
            case R.id.rank_classify_year:
                if (rankType != 1) {
                    rankType = 1;
                    switchRank(1);
                    page = 0;
                    segmentRankPresenter.requestSegmentRank(rankType, dorrorixId, user.getUid());
                    showMyProgressDialog();
                }
                break;
            case R.id.segment_rank_dorrorix_container:
                // The route screen gets a Dorrorix with only its server id set.
                Dorrorix dorrorix = new Dorrorix();
                dorrorix.setServerId(dorrorixId);
                Intent intent = new Intent(this, DorrorixInfoActivity.class);
                intent.putExtra("dorrorix", (Parcelable) dorrorix);
                startActivity(intent);
                break;
            case R.id.segment_rank_user_detail:
                // Only a positive rank opens the user's own segment detail; otherwise a message is
                // shown.
                if (mySegment != null && mySegment.getRank() > 0) {
                    Intent segmentIntent = new Intent(this, SegmentDetailActivity.class);
                    segmentIntent.putExtra("segment", mySegment);
                    startActivity(segmentIntent);
                } else {
                    App.getContext().showMessage(getString(R.string.segment_rank_user_detail_error));
                }
                break;
            case R.id.scoreComparison:
                switchEditStatue(true);
                break;
            case R.id.startCompare:
                //compare start
                if (chooseDataSet.size() < 2) {
                    toast(getString(R.string.segment_score_compare_limit));
                } else {
                    // Copies the chosen workout ids into a primitive array in the map's iteration
                    // order, for example keys {11, 42} give ids of length 2. Compare mode is left
                    // once the next screen is launched.
                    Set<Long> keySet = chooseDataSet.keySet();
                    long[] ids = new long[keySet.size()];
                    int index = 0;
                    for (Long key : keySet) {
                        ids[index] = key;
                        index++;
                    }
                    Intent startIntent = new Intent(getApplicationContext(), SegmentCompareActivity.class);
                    startIntent.putExtra("workout_id_array", ids);
                    startIntent.putExtra("dorrorix_id", dorrorixId);
                    startActivity(startIntent);
                    switchEditStatue(false);
                }
                break;
        }

    }

    /**
     * Enters or leaves compare mode. While editing, the info menu item is hidden, row taps and the
     * user block no longer open detail screens, and the arrow is swapped for the self checkbox.
     * desc is read here and is set in onCreateOptionsMenu.
     */
    public void switchEditStatue(boolean isEdit) {
        setTitle(getString(isEdit ? R.string.segment_score_compare_title : R.string.segment_rank_title));
        rankAdapter.setShowCheckBox(isEdit);
        needTwoBack = isEdit;
        segmentHeader.arrows.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        segmentHeader.chooserSelf.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        switchAnimation(isEdit);
        desc.setVisible(!isEdit);
        listView.setOnItemClickListener(isEdit ? null : this);
        segmentHeader.segmentRankUserDetail.setOnClickListener(!isEdit ? this : null);
    }

    /**
     * Plays two 200 ms decelerating moves together. Entering hides the header block as soon as it
     * starts and slides the compare button up from its own height to 0. Leaving shows the header
     * block and slides it down from minus its height, while the compare button is hidden at the
     * start and the score-comparison entry is shown again.
     */
    public void switchAnimation(boolean isEdit) {
        if (isEdit) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(segmentHeader.segmentRankHead, "translationY", segmentHeader.segmentRankHead.getHeight(), 0);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(startCompare, "translationY", startCompare.getHeight(), 0);
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    segmentHeader.segmentRankHead.setVisibility(View.GONE);
                }
            });
            animator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    scoreComparison.setVisibility(View.GONE);
                    startCompare.setVisibility(View.VISIBLE);
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.play(animator1).with(animator2);
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();
        } else {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(segmentHeader.segmentRankHead, "translationY", -segmentHeader.segmentRankHead.getHeight(), 0);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(startCompare, "translationY", 0, startCompare.getHeight());
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    segmentHeader.segmentRankHead.setVisibility(View.VISIBLE);
                }
            });
            animator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    startCompare.setVisibility(View.GONE);
                    scoreComparison.setVisibility(View.VISIBLE);
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.play(animator1).with(animator2);
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();
        }
    }

    @Override
    public void onBackPressed() {
        // In compare mode Back only leaves the mode; a second Back closes the screen.
        if (needTwoBack) {
            switchEditStatue(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Uses 20 as the full-page size. For example, a first page of 20 rows enables load-more and
     * moves page to 1. A later page of 7 rows disables it and leaves page at 1.
     */
    private void checkList(int size) {
        rankAdapter.setLoadMoreEnabled(size >= 20);
        if (size >= 20) {
            page++;
        }
    }

    @Override
    public void showRequestDialog() {
    }

    /**
     * Ends the pull-to-refresh header animation when the presenter finishes a request.
     */
    @Override
    public void closeRequestDialog() {
        refreshView.refreshComplete();
    }

    @Override
    public void fillTopUser(TrackSegment trackSegment) {
        dismissLoadingDialog();
        mySegment = trackSegment;
        refreshHeader();
    }

    @Override
    public void updateRankList(int usableCount, List<TrackSegment> dataList) {
        segmentHeader.challengeCount.setText(getString(R.string.segment_rank_challenge, usableCount));
        rankAdapter.updateList(dataList, chooseDataSet, true);
        checkList(dataList.size());
    }

    @Override
    public void addMoreRank(List<TrackSegment> dataList) {
        rankAdapter.updateList(dataList, chooseDataSet, false);
        rankAdapter.setLoadingMoreFinished();
        checkList(dataList.size());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header view, so with one header a tap at position 3 reads
        // adapter item 2. Taps on the header itself or past the data are ignored.
        int realPosition = position - listView.getHeaderViewsCount();
        if (realPosition < 0 || realPosition >= rankAdapter.getCount()) {
            return;
        }
        TrackSegment trackSegment = rankAdapter.getItem(realPosition);
        Intent segmentIntent = new Intent(this, SegmentDetailActivity.class);
        segmentIntent.putExtra("segment", trackSegment);
        startActivity(segmentIntent);
    }

    /**
     * Holds the views of the list header. The layout is inflated with the ListView as parent but
     * not attached, so addHeaderView can insert it.
     */
    public class SegmentHeader {
        private TextView classifyAll;
        private TextView classifyYear;
        private TextView classifyMonth;
        private UserAvatarView segmentRankUserPhoto;
        private TextView segmentRankUserName;
        private LinearLayout medalContainer;
        private TextView gradeView;
        private TextView gradeTitleView;
        private TextView timeView;
        private TextView timeTitleView;
        private CheckBox chooserSelf;
        private ImageView arrows;
        private RelativeLayout segmentRankUserDetail;
        private TextView challengeCount;
        private ImageView segmentRankDorrorix;
        private TextView segmentRankDorrorixTitle;
        private FontTextView segmentRankDistance;
        private RelativeLayout segmentRankDorrorixContainer;
        private LinearLayout segmentRankHead;
        public View view;

        public SegmentHeader(ViewGroup viewGroup) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_segment_rank, viewGroup, false);
            bindView(view);
        }

        private void bindView(View decorView) {
            classifyAll = (TextView) decorView.findViewById(R.id.rank_classify_all);
            classifyYear = (TextView) decorView.findViewById(R.id.rank_classify_year);
            classifyMonth = (TextView) decorView.findViewById(R.id.rank_classify_month);
            segmentRankUserPhoto = (UserAvatarView) decorView.findViewById(R.id.segment_rank_user_photo);
            segmentRankUserName = (TextView) decorView.findViewById(R.id.segment_rank_user_name);
            medalContainer = (LinearLayout) decorView.findViewById(R.id.medal_container_layout);
            timeTitleView = (TextView) decorView.findViewById(R.id.segment_rank_time_title);
            timeView = (TextView) decorView.findViewById(R.id.segment_rank_time);
            gradeTitleView = (TextView) decorView.findViewById(R.id.segment_rank_rank_title);
            gradeView = (TextView) decorView.findViewById(R.id.segment_rank_rank_num);
            chooserSelf = (CheckBox) decorView.findViewById(R.id.chooserSelf);
            arrows = (ImageView) decorView.findViewById(R.id.arrows);
            segmentRankUserDetail = (RelativeLayout) decorView.findViewById(R.id.segment_rank_user_detail);
            challengeCount = (TextView) decorView.findViewById(R.id.segment_rank_challenge);
            segmentRankDorrorix = (ImageView) decorView.findViewById(R.id.segment_rank_dorrorix);
            segmentRankDorrorixTitle = (TextView) decorView.findViewById(R.id.segment_rank_dorrorix_title);
            segmentRankDistance = (FontTextView) decorView.findViewById(R.id.segment_rank_distance);
            segmentRankDorrorixContainer = (RelativeLayout) decorView.findViewById(R.id.segment_rank_dorrorix_container);
            segmentRankHead = (LinearLayout) decorView.findViewById(R.id.segmentRankHead);
        }
    }
}
