/*
 * Shows a list of Dorrorix entries, reloaded from Dorrorix.getShareLushus on every resume, in one
 * of two modes chosen by the INTENT_TYPE extra. In normal mode the adapter marks the entry whose
 * id arrived as dorrorix_id, and a tap opens RouteDetailMultiMapActivity for that entry. In share
 * mode a tap asks for confirmation, then returns the entry's server id, uuid and title as the
 * activity result. The create and search header views are hidden, though a click listener leading
 * to DorrorixSearchActivity is still bound to the search view.
 */
package im.xingzhe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.map.RouteDetailMultiMapActivity;
import im.xingzhe.adapter.DorrorixNormalAdapter;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class DorrorixChooseActivity extends BaseActivity {

    /**
     * When absent, the mode defaults to normal; any value other than the two constants makes taps
     * do nothing.
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final int INTENT_TYPE_NORMAL = 1;
    public static final int INTENT_TYPE_SHARE = 2;

    private int intentType = INTENT_TYPE_NORMAL;

    private ImageView createView;
    private View searchView;
    private TextView titleView;
    private RelativeLayout topView;
    private ListView listView;
    private View mSearchView;
    private DorrorixNormalAdapter adapter;
    private List<Dorrorix> dorrorixList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorrorix_choose);
        bindView(getWindow().getDecorView());

        intentType = getIntent().getIntExtra(INTENT_TYPE, INTENT_TYPE_NORMAL);
        titleView.setText(R.string.dorrorix_choose_title);
        // Defaults to 0 when no id was passed; the adapter uses it as the id to mark as chosen.
        long chooseId = getIntent().getLongExtra("dorrorix_id", 0);
        adapter = new DorrorixNormalAdapter(this, dorrorixList);
        adapter.setChooseId(chooseId);
        // Choice marking is shown only in normal mode.
        adapter.setIsNeedChoose(intentType == INTENT_TYPE_NORMAL);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (intentType == INTENT_TYPE_NORMAL) {
                    Intent intent = new Intent(DorrorixChooseActivity.this, RouteDetailMultiMapActivity.class);
                    // The row id is used as the index into dorrorixList.
                    intent.putExtra("dorrorix_id", dorrorixList.get((int) id).getId());
                    DorrorixChooseActivity.this.startActivity(intent);
                } else if (intentType == INTENT_TYPE_SHARE) {
                    // Uses the same row-id-as-index lookup; in share mode the entry is returned
                    // through confirmShare instead of opening a screen.
                    confirmShare(dorrorixList.get((int) id));
                }
            }
        });

        createView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another activity was in front.
        loadData();
    }

    private void loadData() {
        // runOnUiThread runs the Runnable at once when already on the UI thread, as it is from
        // onResume, so the load happens synchronously on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Dorrorix> result = Dorrorix.getShareLushus();

                // The adapter holds this same list object, so it is cleared and refilled in place
                // before notifyDataSetChanged rather than replaced.
                dorrorixList.clear();
                dorrorixList.addAll(result);

                adapter.notifyDataSetChanged();
            }
        });
    }

    private void searchViewClick() {
        downloadDorrorix();
    }

    /**
     * Scans the whole list without stopping early and returns true when any entry's file name
     * equals fileName.
     */
    private boolean isFileImported(String fileName) {
        boolean isIn = false;
        // dorrorixList is set at declaration, so this fallback applies only if it was later set to
        // null.
        if(dorrorixList == null) {
            dorrorixList = Dorrorix.getAll();
        }
        for(Dorrorix dorrorix : dorrorixList) {
            if(fileName.equals(dorrorix.getFileName())) {
                isIn = true;
            }
        }
        return isIn;
    }

    private void downloadDorrorix() {
        Intent intent = new Intent(this, DorrorixSearchActivity.class);
        startActivity(intent);
    }

    private void confirmShare(final Dorrorix dorrorix) {
        // The entry's title is put into the confirmation text; the negative button only closes the
        // dialog.
        String text = getString(R.string.dialog_content_share_dorrorix, dorrorix.getTitle());

        new BiciAlertDialogBuilder(this)
                .setMessage(text)
                .setNegativeButton(R.string.dialog_btn_no, null)
                .setPositiveButton(R.string.dialog_btn_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMyProgressDialog(R.string.dialog_content_processing);
                        // The progress dialog is shown on the UI thread, then the result is set
                        // and the activity finished from a new thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Intent data = new Intent();
                                // The caller receives only these three extras, with RESULT_OK.
                                long dorrorixServerId = dorrorix.getServerId();
                                String path = dorrorix.getUuid();
                                String title = dorrorix.getTitle();
                                data.putExtra("dorrorix_server_id", dorrorixServerId);
                                data.putExtra("dorrorix_uuid", path);
                                data.putExtra("dorrorix_title", title);

                                DorrorixChooseActivity.this.setResult(RESULT_OK, data);
                                DorrorixChooseActivity.this.dismissLoadingDialog();
                                DorrorixChooseActivity.this.finish();
                            }
                        }).start();
                    }
                })
                .show();
    }

    private void bindView(View view) {
        createView = (ImageView) view.findViewById(R.id.createView);
        searchView = view.findViewById(R.id.searchView);
        titleView = (TextView) view.findViewById(R.id.titleView);
        topView = (RelativeLayout) view.findViewById(R.id.topView);
        listView = (ListView) view.findViewById(R.id.listView);
        // Looks up the same R.id.searchView as searchView, so both fields refer to one view.
        mSearchView = view.findViewById(R.id.searchView);
        // The listener is attached to the view that onCreate hides afterwards.
        mSearchView.setOnClickListener(v -> searchViewClick());
    }
}
