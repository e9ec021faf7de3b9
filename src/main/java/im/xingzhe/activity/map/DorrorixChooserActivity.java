/*
 * Lists the locally stored routes and lets the user switch each one's display flag, delete one
 * through a long-press menu, or ask for quick navigation. Display changes are saved at once, and
 * every action reports back through setResult on the shared returnData Intent. The list loads on
 * an IO thread, where some records are repaired first, and it reaches the adapter on the main
 * thread. Analytics events fire when a route is shown, when quick navigation is pressed, and once
 * on destroy if any route was shown.
 */
package im.xingzhe.activity.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.adapter.DorrorixChooserAdapter2;
import im.xingzhe.ali.behavior.AppBehavior;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.util.DorrorixUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 路书选择
 */
public class DorrorixChooserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only this request code, with result code 4352 or 4353, makes onActivityResult reload the
     * list.
     */
    private static final int REQUEST_EDIT = 1;

    /**
     * One Intent gathers every extra ("dorrorix_id", "reload", "quick_nav"), so each later setResult
     * keeps what earlier actions added; "dorrorix_id" holds only the last route toggled.
     */
    private Intent returnData;
    private DorrorixChooserAdapter2 chooserAdapter;

    /**
     * Set only when a route is switched on, so onDestroy sends its event at most once per screen,
     * however many routes were shown.
     */
    private boolean hasDorrorixLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dorrorix_chooser);
        setupActionBar(true);
        ListView listView = (ListView) findViewById(R.id.dorrorix_list);
        findViewById(R.id.quick_nav_btn).setOnClickListener(this);

        chooserAdapter = new DorrorixChooserAdapter2(this);
        chooserAdapter.setOnDorrorixChooseListener(new DorrorixChooserAdapter2.OnDorrorixChooseListener() {
            @Override
            public void onChoose(final Dorrorix dorrorix, boolean isChecked) {
                // When the checked state already matches the stored flag, nothing is saved, no
                // result is set and no events are sent.
                if(isChecked != dorrorix.isDisplay()) {
                    dorrorix.setDisplay(isChecked);
                    dorrorix.save();
                    if(returnData == null) {
                        returnData = new Intent();
                    }
                    returnData.putExtra("dorrorix_id", dorrorix.getId());
                    setResult(RESULT_OK, returnData);

                    if(isChecked) {
                        hasDorrorixLoad = true;// 标记已翻阅路书, 用于页面关闭后的友盟统计
                        MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_roadbook_loading", null, 1);
                        // Records without a positive server id get only the local analytics event;
                        // the behavior reports need the server id.
                        if(dorrorix.getServerId() > 0) {
                            AppBehavior
                                    .route()
                                    .use()
                                    .item(String.valueOf(dorrorix.getServerId()))
                                    .submit();
                            DorrorixUtil.uploadDorrorixUseBehavior(dorrorix.getServerId(), 6);
                        }
                    }
                }
            }
        });
        listView.setAdapter(chooserAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                chooserAdapter.toggleSelected(view);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // The route is read before the dialog opens. The dialog has a single entry, so
                // which == 0 is the delete choice.
                final Dorrorix dorrorix = chooserAdapter.getItem(position);
                String[] items = new String[] {getString(R.string.delete)};
                new BiciAlertDialogBuilder(DorrorixChooserActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which == 0) {
                                    // The route is removed from storage first, then from the
                                    // adapter by position. The "reload" extra tells the caller to
                                    // refresh its own copy.
                                    DorrorixUtil.deleteDorrorix(dorrorix);
                                    chooserAdapter.delete(position);
                                    if(returnData == null) {
                                        returnData = new Intent();
                                    }
                                    returnData.putExtra("reload", true);
                                    setResult(RESULT_OK, returnData);
                                }
                            }
                        })
                        .show();
                // Returning true consumes the long press, so the row's click listener does not
                // also toggle the route.
                return true;
            }
        });

        initLocalDorrorix();
    }

    /**
     * 初始化本地路书
     */
    private void initLocalDorrorix() {
        // The value 1 only starts the chain. Because of subscribeOn, getAll and the repair saves
        // run on the IO scheduler, and only the adapter update runs on the main thread.
        Observable.just(1).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<List<Dorrorix>>>() {
                    @Override
                    public Observable<List<Dorrorix>> call(Integer integer) {
                        // 修复错误数据
                        List<Dorrorix> dorrorixList = Dorrorix.getAll();
                        for(Dorrorix dorrorix : dorrorixList)
                        {
                            // A record with a positive server id, source type 2 and server type 1
                            // gets source type 0, is marked uploaded and is saved. The same
                            // objects then go to the adapter, so the list shows the corrected
                            // values.
                            if(dorrorix.getServerId()>0 && dorrorix.getSourceType() == 2 && dorrorix.getServerType() == 1) {
                                dorrorix.setSourceType(0);
                                dorrorix.setIsUpload(true);
                                dorrorix.save();
                            }
                        }

                        return Observable.just(dorrorixList);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Dorrorix>>() {
                    @Override
                    public void call(List<Dorrorix> dorrorixList) {
                        chooserAdapter.update(dorrorixList, true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_EDIT && (resultCode == 4352 || resultCode == 4353)) {
            initLocalDorrorix();
            // This result is set with no data Intent, so it replaces whatever returnData held as
            // the result at that point.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.quick_nav_btn) {
            if (returnData == null) {
                returnData = new Intent();
            }
            returnData.putExtra("quick_nav", true);
            setResult(RESULT_OK, returnData);
            // finish() only schedules the teardown, so both analytics events below are still sent.
            finish();

            MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_roadbook_fastnavigation", null, 1);
            MobclickAgent.onEventValue(App.getContext(), "v30_map_navigation_destination", null, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With no route switched on during this visit, no loading event is sent.
        if(hasDorrorixLoad) {
            MobclickAgent.onEventValue(getApplicationContext(), "v20_dorrorix_loading", null, 1);
        }
    }
}
