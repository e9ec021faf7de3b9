package im.xingzhe.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;

/**
 * 编辑路书: the title and description of the route book stored under "dorrorix_id". Saving stores
 * them and uploads the route book (a new one, "from_create", gets its server id that way) and
 * answers 4352; deleting removes it on the server and here and answers 4353, the result codes
 * that the route book screens act on.
 */
public class DorrorixEditActivity extends BaseActivity {

    private static final int RESULT_SAVED = 4352;
    private static final int RESULT_DELETED = 4353;

    private Dorrorix dorrorix;
    private EditText titleText;
    private EditText descText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dorrorix = Dorrorix.getById(getIntent().getLongExtra("dorrorix_id", -1L));
        if (dorrorix == null) {
            finish();
            return;
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        titleText = new EditText(this);
        titleText.setText(dorrorix.getTitle());
        descText = new EditText(this);
        descText.setMinLines(4);
        descText.setText(dorrorix.getDescription());
        content.addView(titleText);
        content.addView(descText);
        setContentView(content);
        setTitle(R.string.dorrorix_create_title_edit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (!getIntent().getBooleanExtra("from_create", false) && dorrorix.getServerId() > 0) {
            menu.add(0, 2, 0, "删除");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            save();
            return true;
        } else if (item.getItemId() == 2) {
            delete();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        dorrorix.setTitle(titleText.getText().toString().trim());
        dorrorix.setDescription(descText.getText().toString().trim());
        dorrorix.save();
        showMyProgressDialog();
        BiciHttpClient.uploadDorrorix2(new BiCiCallback(this) {
            @Override
            public void onResponseString(String string) throws JSONException {
                JSONObject jsonObject = new JSONObject(string);
                if (jsonObject.has("server_id")) {
                    dorrorix.setServerId(jsonObject.getLong("server_id"));
                    dorrorix.setServerType(1);
                    dorrorix.save();
                }
                closeMyProgressDialog();
                setResult(RESULT_SAVED);
                finish();
            }
        }, dorrorix);
    }

    private void delete() {
        showMyProgressDialog();
        BiciHttpClient.deleteDorrorixById(dorrorix.getServerId(), new BiCiCallback(this) {
            @Override
            public void onResponseString(String string) {
                dorrorix.delete();
                closeMyProgressDialog();
                App.getContext().showMessage(R.string.toast_delete_successful);
                setResult(RESULT_DELETED);
                finish();
            }
        });
    }
}
