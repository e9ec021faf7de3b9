/*
 * Hosts one fragment, built from three values read off the launching intent, in the
 * fragment_container view; the fragment-interaction callback that it must provide is left empty.
 */
package im.xingzhe.mvp.view.activity;

import android.os.Bundle;

import im.xingzhe.R;
import im.xingzhe.mvp.view.fragment.BaseTabFragment;
import im.xingzhe.mvp.view.fragment.DorrorixFragment;

/**
 * 规划路书列表
 */
public class DorrorixActivity extends BaseViewActivity implements BaseTabFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dorrorix);

        // Extras the caller leaves out fall back to false, 1 and false, in that order.
        DorrorixFragment fragment = DorrorixFragment.newInstance(
                getIntent().getBooleanExtra("from_sport_map", false),
                getIntent().getIntExtra("intent_type", 1),
                getIntent().getBooleanExtra("extra_selection_dorrorix", false));

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * Required by the fragment listener interface; message refresh events from the fragment are
     * ignored here.
     */
    @Override
    public void onFragmentNewMessageRefresh(int pageIndex, int messageNum, boolean monitorUnknownMsg) {

    }
}
