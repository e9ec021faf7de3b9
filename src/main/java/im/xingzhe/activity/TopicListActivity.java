/*
 * Shows forum topics one channel per swipeable page. When no channels are held, onResume loads the
 * list through TopicsDataUtils, and initPlates hands it to PlatePagerAdapter, wires the tab strip
 * and drop-down channel grid, then pulls data for the visible page. Each page is a
 * TopicListFragment found again by its FragmentPagerAdapter tag, so findFragmentAt is how
 * broadcasts, the failure dialog, toolbar taps and returned results reach the right page. A
 * receiver living from onCreate to onDestroy updates the reply badge and refreshes pages after a
 * queued post succeeds or fails; page 0 is refreshed too whenever another channel's post changes.
 */
package im.xingzhe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.more.ChannelTopicAddActivity;
import im.xingzhe.adapter.KeywordAdapter;
import im.xingzhe.adapter.ChannelAdapter;
import im.xingzhe.fragment.TopicListFragment;
import im.xingzhe.lib.widget.ExpandableSpinner;
import im.xingzhe.lib.widget.ScrollTabStrip;
import im.xingzhe.manager.LevelPermissionManager;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.json.Channel;
import im.xingzhe.model.json.Topic;
import im.xingzhe.mvp.presetner.TopicsDataUtils;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.ui.DrawableUtils;

import java.util.List;

/**
 * 话题列表。
 *
 * <p>每个Fragment显示一个板块的数据，用户在ViewPager上左右滑动以切换板块。</p>
 *
 */
public class TopicListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TopicListActivity";

    /**
     * Request code for ChannelTopicAddActivity; a RESULT_OK reply carrying a "topic" extra is
     * appended to that topic's channel page in onActivityResult.
     */
    public static final int REQUEST_TopicAdded = 1;
    /**
     * Request code for TopicEssenceActivity; onActivityResult reloads the current page for this
     * code only when the result code is not RESULT_OK.
     */
    public static final int REQUEST_Essence = 3;

    private ScrollTabStrip tabStrip;
    private ExpandableSpinner dropSpinner;
    private ViewPager viewPager;
    private PlatePagerAdapter pagerAdapter;

    private Toolbar toolbar;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateMoreIcon checks it before setting
     * the badge icon.
     */
    private MenuItem moreMenuItem;

    /* 板块数据 */
    private List<Channel> plates = null;


    /**
     * 接收新回复、新帖发送成功与发送失败的广播。
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Handles three actions: a new reply only redraws the more icon, a successful post pulls
        // fresh data, and a failed post asks the user to retry or give up.
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("im.xingzhe.action.newTopicReply".equals(action)) {
                updateMoreIcon();
            } else if ("im.xingzhe.PostQueue-succeed".equals(action)) {
                PostQueue postQueue = intent.getParcelableExtra("PostQueue-data");
                // Only a non-null entry of type 1 gets past both checks to a refresh; other types
                // are ignored here.
                if (postQueue == null || postQueue.getType() == 1) {
                    // 有新帖上传成功了，刷新所在板块的数据
                    if (postQueue != null && pagerAdapter != null) {
                        // The entry's sub id is matched against the loaded channels' server ids;
                        // -1 means the channels are not loaded yet or no channel matches, and
                        // nothing is refreshed.
                        int index = pagerAdapter.getChannelIndex((int)postQueue.getSubId());
                        if (index >= 0) {
                            TopicListFragment curFragment = findFragmentAt(index);
                            if (curFragment != null) {
                                curFragment.pullData(false);
                            }
                            // 如果是板块帖，还需要刷新综合板块（index==0）
                            if (index != 0) {
                                TopicListFragment fragment0 = findFragmentAt(0);
                                if (fragment0 != null) {
                                    fragment0.pullData(false);
                                }
                            }
                        }
                    }
                }
            } else if ("im.xingzhe.PostQueue-failed".equals(action)) {
                // 有新帖发送失败了，提示用户
                PostQueue postQueue = intent.getParcelableExtra("PostQueue-data");
                // Entries of any type other than 1 raise no dialog.
                if (postQueue != null && postQueue.getType() == 1) {
                    showSendFailedDialog(postQueue);
                }
            }
        }
    };

    /**
     * 当返回板块列表时初始化界面。
     */
    private void initPlates() {
        // setPlateTypes runs first so the adapter's count and titles reflect the loaded list
        // before setupViews binds the tab strip and fills the channel grid from the same list.
        pagerAdapter.setPlateTypes(plates);
        setupViews();

        // 延迟500毫秒。在上一步的对ViewPager设置Adapter完成之前，找不到TopicListFragment。
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The current item is read when the delayed task runs, not when it was posted, so
                // a page the user has already swiped to gets the pull.
                TopicListFragment fragment = findFragmentAt(viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.pullData(false);
                }
            }
        }, 500);
    }

    private void updateMoreIcon () {
        // A count of 0 or less turns the more icon back into the plain overflow drawable (see
        // getMoreIcon).
        int count = TopicsDataUtils.newReplyCount();
        if (this.moreMenuItem != null) {
            this.moreMenuItem.setIcon(this.getMoreIcon(count));
        }
    }

    /**
     * 初始化界面
     */
    private void setupViews() {
        tabStrip.setViewPager(viewPager);
        // Selecting a page pulls with true, unlike the initial load and the post-success path,
        // which pass false.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageScrollStateChanged(int i) {}
            @Override public void onPageSelected(int i) {
                TopicListFragment fragment = findFragmentAt(viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.pullData(true);
                }
            }
        });

        // These views live in the spinner's expandable content rather than the activity layout, so
        // they are found through findExpendViewById.
        GridView gridView = (GridView) dropSpinner.findExpendViewById(R.id.topic_plate_grid);
        GridView keywordGrid = (GridView) dropSpinner.findExpendViewById(R.id.topic_plate_keywords);
        dropSpinner.findExpendViewById(R.id.topic_plate_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropSpinner.toggleDropWin();
            }
        });
        dropSpinner.setOnTitleClickListener(new ExpandableSpinner.TitleClickListener() {

            @Override
            public boolean onTitleClick(PopupWindow popupWindow) {
                return false;
            }

            @Override
            public void onToggle(boolean isOpen) {
                // Opening rotates the arrow 0 to 180 degrees and closing rotates it 180 back to 0;
                // setFillAfter keeps the final angle so the arrow stays flipped while the drop
                // window is open.
                float from = 180;
                float to = 0;
                if (isOpen) {
                    from = 0;
                    to = 180;
                }

                Animation downArrowAnimator = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                downArrowAnimator.setDuration(300);
                downArrowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                downArrowAnimator.setFillAfter(true);
                dropSpinner.startAnimation(downArrowAnimator);
            }
        });

        // Grid positions match pager positions because both are built from the same plates list,
        // so tapping grid item 2 closes the drop window and smooth-scrolls to page 2.
        gridView.setAdapter(new ChannelAdapter(this, plates));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dropSpinner.toggleDropWin();
                viewPager.setCurrentItem(position, true);
            }
        });

        // Built with a null list; a tap on a keyword only closes the drop window.
        keywordGrid.setAdapter(new KeywordAdapter(this, null));
        keywordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dropSpinner.toggleDropWin();
            }
        });
    }

    /**
     * 帖子发送失败时，弹出dialog提示重试或放弃。
     * @param postQueue     帖子对象
     */
    private void showSendFailedDialog(final PostQueue postQueue) {
        Topic topic;
        // The queued content is JSON for a Topic; it is parsed only to put the title in the dialog
        // message.
        topic = JSON.parseObject(postQueue.getContent(), Topic.class);


        // Not cancelable, so the dialog can be closed only by choosing retry or give up.
        new AlertDialog.Builder(this)
                .setTitle(R.string.post_queue_send_failed)
                .setMessage(getString(R.string.post_queue_send_failed_topic, topic.getTitle()))
                .setCancelable(false)
                .setPositiveButton(R.string.post_queue_send_failed_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry clears the entry's notification when it has a database id, then
                        // sends the same entry again through PostQueueService.
                        if (postQueue.getId() != null) {
                            PostQueueService.clearNotify(getApplicationContext(), postQueue.getId().intValue());
                        }
                        PostQueueService.sendData(getApplicationContext(), postQueue, null);
                    }
                })
                .setNegativeButton(R.string.post_queue_send_failed_give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Giving up removes the notification, the queued data and the database
                        // row, but only for an entry that has an id; the page refresh below runs
                        // either way.
                        if (postQueue.getId() != null) {
                            PostQueueService.clearNotify(getApplicationContext(), postQueue.getId().intValue());
                            PostQueueService.deleteData(getApplicationContext(), postQueue);
                            postQueue.delete();
                        }
                        int index = pagerAdapter.getChannelIndex((int) postQueue.getSubId());
                        // An entry whose channel is not among the loaded channels leaves every
                        // page untouched.
                        if (index < 0) {
                            return;
                        }

                        // 刷新所在板块的数据
                        TopicListFragment curFragment = findFragmentAt(index);
                        if (curFragment != null) {
                            curFragment.refreshLocalTopic();
                        }

                        // 如果是板块帖，还需要刷新综合板块（index==0）
                        if (index != 0) {
                            TopicListFragment fragment0 = findFragmentAt(0);
                            if (fragment0 != null) {
                                fragment0.refreshLocalTopic();
                            }
                        }
                    }
                })
                .show();
    }

    @Nullable
    private TopicListFragment findFragmentAt(int index) {
        // Rebuilds the tag FragmentPagerAdapter assigns, "android:switcher:" + pager id + ":" +
        // item id; with the default getItemId the id is the position, so page 3 maps to
        // "android:switcher:<pager id>:3". Returns null when that page's fragment has not been
        // created yet.
        String tag = this.pagerAdapter.makeFragmentName(
                R.id.topic_pager, this.pagerAdapter.getItemId(index));
        FragmentManager manager = getSupportFragmentManager();
        return (TopicListFragment) manager.findFragmentByTag(tag);
    }

    private void openTopicAdd() {
        // When the level check fails, a message is shown and the add screen is not opened.
        if (LevelPermissionManager.getInstance().checkPermission(65)) {
            startActivityForResult(new Intent(this, ChannelTopicAddActivity.class), REQUEST_TopicAdded);
        } else {
            App.getContext().showMessage("当前等级无法发布行者帮");
        }
    }

    private void bindView(View root) {
        this.tabStrip = (ScrollTabStrip) root.findViewById(R.id.topic_scrollTabStrip);
        this.dropSpinner = (ExpandableSpinner) root.findViewById(R.id.topic_list_drop_btn);
        this.viewPager = (ViewPager) root.findViewById(R.id.topic_pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_list_activity);
        // Views must be bound before the toolbar, spinner and pager are configured below.
        bindView(getWindow().getDecorView());

        this.toolbar = this.setupActionBar(true);
        this.dropSpinner.findExpendViewById(R.id.topic_popup_up).setOnClickListener(this);
        this.toolbar.setOnClickListener(this);
        // The adapter starts without channels, so it reports zero pages until refreshPlate
        // delivers the list.
        this.pagerAdapter = new PlatePagerAdapter(this.getSupportFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);

        IntentFilter filter = new IntentFilter("im.xingzhe.action.newTopicReply");
        filter.addAction("im.xingzhe.PostQueue-succeed");
        filter.addAction("im.xingzhe.PostQueue-failed");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions; the matching
        // unregister is in onDestroy.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_topic_list, menu);
        // Kept so the receiver can redraw the badge later; the invitation icon is chosen once here
        // from the stored new-reply flag.
        this.moreMenuItem = menu.findItem(R.id.action_more);
        MenuItem mineInvitation = menu.findItem(R.id.action_mine_invitation);
        mineInvitation.setIcon(getInvitationIcon());
        this.updateMoreIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; leaving it registered would leak the activity.
        this.unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            this.openTopicAdd();
        } else if (id == R.id.action_mine_invitation) {
            // Clears the new-reply flag before opening the inbox, redraws the inbox icon from the
            // cleared flag and resets the more icon to its no-badge state (count 0).
            if (TopicsDataUtils.hasNewReply()) {
                // 清除红点[通知]
                TopicsDataUtils.setHasNewReply(false);
                item.setIcon(this.getInvitationIcon());
                this.moreMenuItem.setIcon(this.getMoreIcon(0));
            }
            this.startActivity(new Intent(this, TopicMyPostActivity.class));
        } else if (id == R.id.action_essence) {
            // Without loaded channels, or with a current page past the list end, the essence
            // screen is not opened.
            if (this.plates == null || viewPager.getCurrentItem() >= this.plates.size()) {
                return super.onOptionsItemSelected(item);
            }
            Intent intent = new Intent(this, TopicEssenceActivity.class);
            // The essence screen receives the server id of the channel on the visible page.
            intent.putExtra("essenceChannelId", this.plates
                    .get(viewPager.getCurrentItem())
                    .getServerId()
            );
            this.startActivityForResult(intent, REQUEST_Essence);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A launching intent flagged with "PostQueue-failed" and carrying its entry shows the same
        // retry/give-up dialog as the broadcast path once creation finishes.
        if (getIntent().getBooleanExtra("PostQueue-failed", false)) {
            // 打开该界面的原因是，帖子发送失败
            PostQueue postQueue = getIntent().getParcelableExtra("PostQueue-data");
            if (postQueue != null) {
                showSendFailedDialog(postQueue);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when no channels are held, so coming back from other screens does not reload
        // the channel list.
        if (this.plates == null || this.plates.isEmpty()) {
            this.refreshPlate();
        }
    }

    public void refreshPlate() {
        // getPlates returns whether a loading popup is needed. Both callbacks go through
        // runOnUiThread, which runs the task at once when already on the main thread; the list is
        // stored before the task so initPlates sees it.
        boolean needShowLoading = TopicsDataUtils.getPlates(new TopicsDataUtils.PlatesCallback() {
            @Override
            public void onLoad(List<Channel> plates) {
                TopicListActivity.this.plates = plates;
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        TopicListActivity.this.closePopWindow();    // 关闭loading
                        TopicListActivity.this.initPlates();
                    }
                });
            }

            @Override
            public void onLoadFailed(final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed channel load shows the error and closes the screen, since there
                        // would be no pages to show.
                        Toast.makeText(TopicListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        TopicListActivity.this.finish();
                    }
                });
            }
        });
        if (needShowLoading) {
            this.showLoadingPopWindow();
        }
    }

    /**
     * 设置导航栏的收件箱图标
     */
    public Drawable getInvitationIcon() {
        // With a new reply, the badge layout is inflated against the toolbar for layout params
        // without attaching it, then rendered into a Drawable; otherwise the plain inbox drawable
        // is used.
        if (TopicsDataUtils.hasNewReply()) {
            LayoutInflater inflater = this.getLayoutInflater();
            View view = inflater.inflate(R.layout.icon_topic_list_invitation, this.toolbar, false);
            return DrawableUtils.convertDrawable(view);
        } else {
            return ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_menu_topic_mine, null);
        }
    }

    /**
     * 设置导航栏的更多图标
     */
    public Drawable getMoreIcon(int newReplyCount) {
        // A count of 3 gives the badge layout with "3" in its red-dot text; 0 or a negative count
        // gives the plain overflow drawable.
        if (newReplyCount > 0) {
            LayoutInflater inflater = this.getLayoutInflater();
            View view = inflater.inflate(R.layout.icon_topic_list_more, this.toolbar, false);
            TextView countText = (TextView) view.findViewById(R.id.topic_more_red_dot_count);
            countText.setText(String.valueOf(newReplyCount));
            return DrawableUtils.convertDrawable(view);
        } else {
            return ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_menu_overflow, null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the toolbar scrolls the visible page to the top; the up button inside the drop
        // view toggles the drop window closed.
        if (id == R.id.toolbar) {
            TopicListFragment fragment = this.findFragmentAt(this.viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.scrollToTop();
            }
        } else if (id == R.id.topic_popup_up) {
            this.dropSpinner.toggleDropWin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TopicAdded) {
                // 将新帖加入所在板块，并刷新综合板块
                Topic topic = data.getParcelableExtra("topic");
                int index = this.pagerAdapter.getChannelIndex((int) topic.getChannelId());
                if (index >= 0) {
                    TopicListFragment fragment = this.findFragmentAt(index);
                    if (fragment != null) {
                        topic.setUpdateTime(-1);
                        fragment.appendData(topic);
                    }

                    // The new topic is appended to its own channel's page; page 0 reloads its
                    // local topics when the topic belongs to another channel.
                    if (index != 0) {
                        TopicListFragment fragment0 = this.findFragmentAt(0);
                        if (fragment0 != null) {
                            fragment0.refreshLocalTopic();
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_Essence) {
            // 从精华返回后重新加载当前板块
            TopicListFragment fragment = this.findFragmentAt(this.viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.loadData(true);
            }
        }
    }

    private class PlatePagerAdapter extends FragmentPagerAdapter {
        /**
         * The adapter's own copy of the channel list, set only through setPlateTypes; it shadows
         * the activity's field of the same name.
         */
        private List<Channel> plates;

        private PlatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private String makeFragmentName(int viewId, long index) {
            return "android:switcher:" + viewId + ":" + index;
        }

        /**
         * FragmentPagerAdapter reuses fragments it has already made and does not call getItem for
         * them again, so existing pages are handed their new channel here. Only indexes below both
         * the old and new sizes are updated: with 5 old and 3 new channels, pages 0 to 2 get
         * setTopicType.
         */
        private void setPlateTypes(List<Channel> plates) {
            // 检查fragment是否已经创建，如有则调用其setTopicType方法。
            if (this.plates != null) {
                for (int i = 0; i < this.plates.size(); i++) {
                    TopicListFragment fragment = TopicListActivity.this.findFragmentAt(i);
                    if (fragment != null && i < plates.size()) {
                        fragment.setTopicType(plates.get(i));
                    }
                }
            }

            this.plates = plates;
            this.notifyDataSetChanged();
        }

        /**
         * Linear search by server id; returns -1 when no list is set or no channel matches.
         * Callers cast long ids to int before calling.
         */
        public int getChannelIndex(int id) {
            if (this.plates == null)
                return -1;

            for (int i = 0; i < this.plates.size(); i++) {
                if (this.plates.get(i).getServerId() == id)
                    return i;
            }

            return -1;
        }

        @Override
        public int getCount() {
            if (this.plates == null)
                return 0;
            return this.plates.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Called only for a position that has no fragment yet; the position and its channel go
            // to the new fragment.
            return TopicListFragment.newInstance(position,
                    this.plates == null ? null : this.plates.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the list without a null check, so titles depend on the list being set; the
            // count is 0 while it is null.
            return this.plates.get(position).getName();
        }
    }
}
