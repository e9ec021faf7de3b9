/*
 * Shows the comments and likes of one workout or segment, fetches them from the server, and posts
 * new comments. onCreate binds views and builds the list from intent extras, then triggers a
 * pull-to-refresh. That refresh requests the first comment page and, when the intent reported
 * likes, the like list. Two completion flags let whichever response arrives last end the refresh
 * indicator. Comments arrive in pages of LIMIT as the adapter reaches its end, while scroll-to
 * mode fetches all of them at once and jumps to one row. Sending runs through release and
 * submitContent under the isRelease guard, and a successful post clears the input and refreshes in
 * scroll-to mode.
 */
package im.xingzhe.activity.segment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.WorkoutCommentAdapter;
import im.xingzhe.adapter.WorkoutLikeAdapter;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick dispatches on view id for the top bar, the send button
 * and the like-detail button.
 */
@Deprecated
public class WorkoutCommentActivity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.btn_send)
    Button btnSend;
    @InjectView(R.id.edittext_layout)
    RelativeLayout edittext_layout;
    @InjectView(R.id.et_sendmessage)
    EditText contentText;

    private long workoutId;
    private String content;
    public static Object object = new Object();

    /**
     * Backing list shared with commentAdapter; the shown code changes it only inside the runnable
     * posted by updateDatas, on the handler's thread.
     */
    private ArrayList<WorkoutComment> commentList;
    private ArrayList<WorkoutLike> likeList;

    private WorkoutCommentAdapter commentAdapter;
    private WorkoutLikeAdapter likeAdapter;

    @InjectView(R.id.topView)
    RelativeLayout topView;
    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;
    @InjectView(R.id.listView)
    ListView listView;

    private View headerView;
    private TextView likeCount;
    private RecyclerView userLikeView;
    private LinearLayout btnLikeDetail, userLikeLayout;

    /**
     * Zero-based page index; a normal request asks for offset page*LIMIT, so page 2 with LIMIT 20
     * starts at comment 40.
     */
    private int page = 0;
    private int LIMIT = 20;
    /**
     * Like count passed by the caller; when it is 0 no like header is built and likes are never
     * requested.
     */
    private int likeCounts;
    private Handler handler = new Handler();
    /**
     * Comment being replied to; its user name, formatted by buildAtTo, sits as a prefix at the
     * start of the input.
     */
    private WorkoutComment atComment;
    private boolean fromSegment;

    /**
     * True while a post is in flight, so a second tap on send cannot submit the same text again.
     */
    private boolean isRelease = false;
    /**
     * When true, the next comment load fetches every comment from offset 0 and then scrolls to one
     * row; updateDatas switches it off after scrolling.
     */
    private boolean scrollToLocation = false;
    /**
     * Compared with getUserId of each loaded comment; values of 0 or less mean "scroll to the last
     * comment".
     */
    private int scrollTargetId = -1;
    public static final String EXTRA_SCROLL_TARGET = "scroll_target_id";

    /**
     * Both flags are set by the network callbacks so the refresh indicator stops only after both
     * requests have answered.
     */
    public boolean requestLikeComplete = false;
    public boolean requestCommentComplete = false;

    /**
     * Kept so removeAtTo can remove the highlight it added to the reply prefix.
     */
    private ForegroundColorSpan highLightSpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_comment);
        ButterKnife.inject(this);
        initView();
        // Read after initView but before the delayed refresh fires, so the first request already
        // runs in scroll-to mode when a target is given.
        scrollTargetId = getIntent().getIntExtra(EXTRA_SCROLL_TARGET, scrollTargetId);
        scrollToLocation = scrollTargetId > 0;
        autoRefresh();
    }

    public void initView(){
        // Missing extras fall back to 0 for the id and count and false for the segment flag.
        workoutId = getIntent().getLongExtra("workoutId", 0);
        likeCounts = getIntent().getIntExtra("likeCount", 0);
        fromSegment = getIntent().getBooleanExtra("fromSegment", false);

        commentList = new ArrayList<>();
        likeList = new ArrayList<>();

        if(fromSegment){
            titleView.setText(getResources().getString(R.string.segment_comment_title));
        }
        else {
            titleView.setText(getResources().getString(R.string.workout_comment_title));
        }

        // The header is both the refresh view's header and its UI handler, so it receives pull
        // progress and state changes.
        final BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                requestWorkoutComment(true);
                // Likes are fetched at most once successfully: after requestLikeComplete turns
                // true, later pulls reload only comments.
                if(likeCounts>0 && !requestLikeComplete){
                    requestWorkoutLike(true);
                }
            }
        });

        //评论列表
        if(likeCounts>0){
            // The like header and its views, including likeAdapter and userLikeLayout, exist only
            // when likeCounts > 0.
            headerView = LayoutInflater.from(this).inflate(R.layout.workout_comment_like_list, listView, false);
            initHeader(headerView);
            listView.addHeaderView(headerView);
        }
        commentAdapter = new WorkoutCommentAdapter(this, commentList);
        // Reaching the end of the list asks for the next page without clearing what is shown.
        commentAdapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                requestWorkoutComment(false);
            }
        });
        listView.setAdapter(commentAdapter);

        //设置评论输入框
        edittext_layout.setBackgroundResource(R.drawable.ease_input_bar_bg_normal);
        btnSend.setOnClickListener(this);
        topView.setOnClickListener(this);

        // Swaps the input bar background between active and normal as the text field gains or
        // loses focus.
        contentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    edittext_layout.setBackgroundResource(R.drawable.ease_input_bar_bg_active);
                }
                else {
                    edittext_layout.setBackgroundResource(R.drawable.ease_input_bar_bg_normal);
                }
            }
        });

        contentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after == 0 means characters are being deleted. If the deletion starts inside the
                // reply prefix, the whole prefix is dropped. For example, with a 9-character
                // prefix, deleting at index 8 gives start = 8 < 9 and calls removeAtTo.
                if (WorkoutCommentActivity.this.atComment != null && after == 0) {
                    String atTo = buildAtTo(atComment);
                    if(start < atTo.length()) {
                        removeAtTo();
                    }
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Gives initial focus to the send button instead of the input field.
        btnSend.requestFocus();
    }

    public void autoRefresh(){
        if(refreshView!=null){
            // Posted to the view's queue with a 100 ms delay rather than called at once;
            // refreshView.autoRefresh then calls onRefreshBegin, which starts the requests.
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    public void stopListViewRefresh() {
        if(commentAdapter!=null){
            // Ends the adapter's load-more state first, then finishes the pull animation on the UI
            // thread because network callbacks call this method.
            commentAdapter.setLoadingMoreFinished();
        }
        if(null != refreshView){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshView.refreshComplete();
                }
            });
        }
    }

    public void initHeader(View headerView) {
        likeCount = (TextView) headerView.findViewById(R.id.likeCount);
        userLikeView = (RecyclerView) headerView.findViewById(R.id.userLikeList);
        btnLikeDetail = (LinearLayout) headerView.findViewById(R.id.btnLikeDetail);
        userLikeLayout = (LinearLayout) headerView.findViewById(R.id.userLikeLayout);

        // Shows the count from the intent, not the number of likes loaded.
        likeCount.setText("点赞：" + likeCounts);
        btnLikeDetail.setOnClickListener(this);

        // 设置RecycleView固定大小 保证滑动的流畅性
        userLikeView.setHasFixedSize(true);
        // 设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  //横向排列
        userLikeView.setLayoutManager(linearLayoutManager);
        userLikeView.setItemAnimator(new DefaultItemAnimator());
        likeAdapter = new WorkoutLikeAdapter(this, likeList);
        // RecyclerView cannot take the list-style WorkoutLikeAdapter directly, so LikeStripAdapter
        // wraps it.
        userLikeView.setAdapter(new LikeStripAdapter(likeAdapter));
    }

    private void updateCommentInput(WorkoutComment newComment) {
        // Works on a copy of the current text so the user's typed words stay after the prefix. An
        // existing prefix is replaced by range: with an old prefix of 10 chars and a new one of
        // 12, chars 0 to 9 become the new 12 chars.
        SpannableStringBuilder builder = new SpannableStringBuilder(contentText.getText());
        String newAtTo = buildAtTo(newComment);
        if (WorkoutCommentActivity.this.atComment != null) {
            String atTo = buildAtTo(atComment);
            builder.replace(0, atTo.length(), newAtTo);
        } else {
            builder.insert(0, newAtTo);
        }
        highLightSpan = new ForegroundColorSpan(getResources().getColor(R.color.global_blue_color));
        // The highlight starts at index 2, so the first two characters of the prefix stay in the
        // normal color.
        builder.setSpan(highLightSpan, 2, newAtTo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(builder);
        contentText.setSelection(builder.length());
        InputHelper.showSoftInput(contentText);
        atComment = newComment;
    }

    private void removeAtTo() {
        if (atComment != null) {
            String atTo = buildAtTo(atComment);
            String content = contentText.getText().toString();
            // If the user edited inside the prefix it no longer matches, and atComment is kept.
            if (content.contains(atTo)) {
                atComment = null;
                contentText.setText(content.replace(atTo, "").trim());
                if (highLightSpan != null) {
                    contentText.getText().removeSpan(highLightSpan);
                    highLightSpan = null;
                }
                contentText.setSelection(contentText.getText().length());
            }
        }
    }

    private String buildAtTo(final WorkoutComment atComment) {
        String atName = atComment.getUserName();
        // The trailing space separates the prefix from the comment text; release trims it before
        // matching.
        return getString(R.string.topic_post_reply_to, atName) + " ";
    }

    /*****************************************网络请求**********************************************/
    /**
     * 获取点赞列表
     */
    public void requestWorkoutLike(final boolean bPullDown){
        BiCiCallback biCiCallback = new BiCiCallback(){
            @Override
            public void onResponseString(String string) throws JSONException {
                // Parses the "users" array into WorkoutLike objects; a missing key throws
                // JSONException out of this callback.
                requestLikeComplete = true;
                JSONObject jsonObject = new JSONObject(string);
                JSONArray jsonArray = jsonObject.getJSONArray("users");
                List<WorkoutLike> likes = new ArrayList<WorkoutLike>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject node = jsonArray.getJSONObject(i);
                    WorkoutLike like = new WorkoutLike(node);
                    likes.add(like);
                }
                // If comments already answered, this response is the last one, so it resets the
                // comment flag and stops the refresh.
                if(WorkoutCommentActivity.this.requestCommentComplete) {
                    requestCommentComplete = false;
                    stopListViewRefresh();
                }
                showLikeList(likes, bPullDown);
            }

            @Override
            public void onFailure(final Request request, final IOException e) {
                super.onFailure(request, e);
                stopListViewRefresh();
            }

            @Override
            public void onResponseFail(final String errMsg) {
                super.onResponseFail(errMsg);
                stopListViewRefresh();
            }
        };

        BiciHttpClient.getWorkoutLike(biCiCallback, workoutId);
    }

    /**
     * 显示点赞列表
     */
    public void showLikeList(final List<WorkoutLike> likes, final boolean needClean){
        handler.post(new Runnable() {
            @Override
            public void run() {
                userLikeLayout.setVisibility(View.VISIBLE);
                if (likeAdapter != null) {
                    // On a pull-down the old likes are cleared before the new ones are added, so a
                    // refresh does not double the list.
                    if(needClean){
                        likeList.clear();
                        likeAdapter.notifyDataSetChanged();
                    }
                    likeList.addAll(likes);
                    likeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * get workout comment form remote
     */
    private void requestWorkoutComment(final boolean bPullDown){
        // A pull-down always restarts from the first page.
        if (bPullDown) page = 0;

        BiCiCallback biCiCallback = new BiCiCallback(){
            @Override
            public void onFailure(final Request request, final IOException e) {
                super.onFailure(request, e);
                stopListViewRefresh();
            }

            @Override
            public void onResponseFail(final String errMsg) {
                super.onResponseFail(errMsg);
                requestCommentComplete = false;
                stopListViewRefresh();
            }

            @Override
            public void onResponseString(final String string) throws JSONException {
                // Comments end the refresh only when likes are already loaded or were never
                // requested; otherwise the like callback does it.
                if(requestLikeComplete || likeCounts == 0) {
                    stopListViewRefresh();
                }
                requestCommentComplete = true;
                JSONObject jsonObject = new JSONObject(string);
                JSONArray jsonArray = jsonObject.getJSONArray("comments");

                if(!scrollToLocation)
                {
                    // A short page means the server has no more. With LIMIT 20, 20 items advance
                    // page to 1 so the next offset is 20; 7 items turn load-more off and keep page
                    // unchanged.
                    if (jsonArray.length() < LIMIT) {
                        commentAdapter.setLoadMoreEnabled(false);
                    } else {
                        page++;
                        commentAdapter.setLoadMoreEnabled(true);
                    }
                }
                else
                {
                    // Scroll-to mode already fetched everything, so paging is turned off and page
                    // is not advanced.
                    commentAdapter.setLoadMoreEnabled(false);
                }

                List<WorkoutComment> comments = new ArrayList<WorkoutComment>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    WorkoutComment comment = new WorkoutComment(object);
                    comments.add(comment);
                }

                // Scroll-to mode and pull-down replace the list, while a load-more appends to it.
                updateDatas(comments, scrollToLocation||bPullDown);
            }
        };

        // Scroll-to mode asks for up to 100000 comments from offset 0 so the target row is surely
        // loaded.
        int _pageSize = scrollToLocation? 100000 : LIMIT;
        int _offset = scrollToLocation ? 0 : page*LIMIT;

        BiciHttpClient.getWorkoutComment(workoutId, _offset, _pageSize).enqueue(biCiCallback);
    }

    /**
     * 显示评论列表
     * @param comments  新的list
     * @param needClean 是否需要清理老list
     */
    private synchronized void updateDatas(final List<WorkoutComment> comments, final boolean needClean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (commentAdapter != null ) {
                    // Clearing and notifying before adding keeps the adapter's count in step with
                    // the list at each step.
                    if(needClean){
                        commentList.clear();
                        commentAdapter.notifyDataSetChanged();
                    }
                    commentList.addAll(comments);
                    commentAdapter.notifyDataSetChanged();

                    //skip to new released comment
                    if(scrollToLocation){
                        int pos = 0;
                        // Picks the first comment whose user id matches, or stays at 0 if none
                        // matches.
                        if(scrollTargetId>0){
                            for(int i=0; i< commentList.size(); i++){
                                if(scrollTargetId == commentList.get(i).getUserId()){
                                    pos = i;
                                    break;
                                }
                            }
                            // Resetting the target makes the next scroll-to load, such as the one
                            // after posting, go to the last comment.
                            scrollTargetId=-1;
                        }
                        else
                        {
                            pos = commentList.size()-1;
                        }
                        final int index = pos;
                        // Delayed 300 ms so the list can lay out the new rows before the selection
                        // is set.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(index);
                            }
                        }, 300);
                        scrollToLocation = false;
                    }
                }
            }
        });
    }

    /**
     * 单击监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topView:
                // Scrolls smoothly back to the first row over 300 ms.
                listView.smoothScrollToPositionFromTop(0, 0, 300);break;
            case R.id.btn_send:release();break;
            case R.id.btnLikeDetail:
                Intent intent = new Intent(WorkoutCommentActivity.this, WorkoutLikeDetailActivity.class);
                intent.putExtra("workoutId", workoutId);
                startActivity(intent);
            default: break;
        }
    }

    /*****************************************发表评论**********************************************/
    public void release(){
        // While a post is pending, another tap only shows the progress dialog and a waiting
        // message.
        if(!isRelease) {
            content = contentText.getText().toString().trim();
            if (atComment != null) {
                String atTo = buildAtTo(atComment).trim();
                // The reply prefix is stripped before the empty check, so a prefix with no text
                // counts as an empty comment.
                content = content.replace(atTo, "").trim();
            }
            if (content.equals("")) {
                App.getContext().showMessage("评论不能为空");
            } else {
                if (!App.getContext().isUserSignin()) {
                    // An unsigned user is sent to sign in; the text stays in the box and isRelease
                    // stays false.
                    App.getContext().userSignin();
                } else {
                    showMyProgressDialog();
                    isRelease = true;
                    submitContent();
                }
            }
        }
        else{
            showMyProgressDialog();
            App.getContext().showMessage("正在提交，请稍等...");
        }
    }

    public void submitContent(){
        // Both failure paths reset isRelease so the user can send again.
        BiCiCallback biCiCallback = new BiCiCallback(this){
            @Override
            public void onFailure(final Request request, final IOException e) {
                super.onFailure(request, e);
                isRelease = false;
                App.getContext().showMessage("发布失败");
            }
            @Override
            public void onResponseFail(final String errMsg) {
                super.onResponseFail(errMsg);
                isRelease = false;
            }

            @Override
            public void onResponseString(final String string) throws JSONException {
                closeMyProgressDialog();
                App.getContext().showMessage("评论成功");
                // The success callback may run off the UI thread, so view updates are posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAfterReply();
                        autoRefresh();
                    }
                });
            }
        };
        // The reply target is sent as the replied comment's user id, or 0 for a plain comment.
        long replyToId = atComment==null ? 0 : atComment.getUserId();
        BiciHttpClient.setWorkoutComment(workoutId, content, "" , replyToId).enqueue(biCiCallback);
    }

    public void initAfterReply(){
        if(fromSegment){
            MobclickAgent.onEventValue(WorkoutCommentActivity.this, "v20_segement_comment", null, 1);
        }
        else{
            MobclickAgent.onEventValue(WorkoutCommentActivity.this, "v20_track_comment", null, 1);
        }

        edittext_layout.setBackgroundResource(R.drawable.ease_input_bar_bg_active);
        contentText.setText("");
        isRelease = false;
        // Turns scroll-to mode on so the following autoRefresh reloads all comments and moves to
        // the target row, which is the last one once scrollTargetId has been reset.
        scrollToLocation = true;
        InputHelper.hideSoftInput(contentText);
    }

    /**
     * The header's like strip is a RecyclerView; it shows the rows of the list-form
     * WorkoutLikeAdapter and follows its notifyDataSetChanged.
     */
    private static class LikeStripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Wrapped list adapter; its getCount and getView supply this adapter's count and rows.
         */
        private final WorkoutLikeAdapter rows;

        LikeStripAdapter(WorkoutLikeAdapter rows) {
            this.rows = rows;
            // Forwards the wrapped adapter's change events, so notifyDataSetChanged in
            // showLikeList also redraws the strip.
            rows.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder is an empty FrameLayout; the real row view is placed inside it at bind
            // time.
            return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // The frame's current child is passed to getView as the view to reuse. A new child is
            // installed only when getView returns a different view, and the first bind always
            // passes null.
            View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
            View row = rows.getView(position, old, frame);
            if (row != old) {
                frame.removeAllViews();
                frame.addView(row);
            }
        }

        @Override
        public int getItemCount() {
            return rows.getCount();
        }
    }
}
