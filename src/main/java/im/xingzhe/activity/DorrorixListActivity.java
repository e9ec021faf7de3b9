package im.xingzhe.activity;

import android.os.Bundle;

import im.xingzhe.R;
import im.xingzhe.fragment.DorrorixListFragment;

/**
 * One list of routes (DorrorixListFragment) under the title its starter gives in "extra_title":
 * the intent's extras are the fragment's arguments, so "fragment_type" picks the list (nearby
 * routes, segments).
 */
public class DorrorixListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorrorix_list);
        setupActionBar(true);
        setTitle(getIntent().getStringExtra("extra_title"));

        if (savedInstanceState == null) {
            DorrorixListFragment fragment = new DorrorixListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
