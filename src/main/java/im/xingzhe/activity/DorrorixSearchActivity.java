/*
 * Text search screen for dorrorix entries: the typed keyword is trimmed and, if it is not empty,
 * handed to DorrorixSearchResultActivity as a keyword search; an empty keyword only shows a toast.
 * A search starts from the keyboard's search action or from the searchDorrorix view, while
 * startSearch opens the start/end point search screen. bindView must run before initView because
 * every listener is attached to a field that bindView fills.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.common.engin.EnginModeActivity;
import im.xingzhe.util.ui.InputHelper;

public class DorrorixSearchActivity extends BaseActivity {
    private TextView searchDorrorix;
    private EditText editText;
    private RelativeLayout startSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorrorix_search);
        bindView(getWindow().getDecorView());
        initView();
    }

    private void initView() {
        autoFitStatusBarIconColor();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search; returning false leaves the event
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
        searchDorrorix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        startSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DorrorixSearchActivity.this, DorrorixStartPositionSearchActivity.class);
                startActivity(intent);
            }
        });
        // 工程模式
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This matches only when the whole text equals this string. It is checked on every
                // edit, so typing it opens EnginModeActivity instead of searching.
                if (s != null && "*135#".equals(s.toString())) {
                    startActivity(new Intent(getApplicationContext(), EnginModeActivity.class));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only after creation, so the keyboard reappears when the
        // user comes back from the result screen.
        InputHelper.showSoftInput(editText);
    }

    private void search() {
        // Trimming makes input of only spaces count as empty; for example "  abc " is sent as
        // "abc".
        String key = editText.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            App.getContext().showMessage(R.string.dorrorix_search_toast_input_first);
        } else {
            // One analytics event with value 1 is logged for each non-empty search.
            MobclickAgent.onEventValue(this, "v20_dorrorix_search", null, 1);
            Intent intent = new Intent(DorrorixSearchActivity.this, DorrorixSearchResultActivity.class);
            // Style 1 is SEARCH_TYPE_DORRORIX_ID in DorrorixSearchResultActivity, which makes it read
            // "keyword" and search by text.
            intent.putExtra("style", 1);
            intent.putExtra("keyword", key);
            startActivity(intent);
        }
    }
    
    private void bindView(View rootView) {
        searchDorrorix = (TextView) rootView.findViewById(R.id.searchDorrorix);
        editText = (EditText) rootView.findViewById(R.id.editText);
        startSearch = (RelativeLayout) rootView.findViewById(R.id.startSearch);
    }
}
