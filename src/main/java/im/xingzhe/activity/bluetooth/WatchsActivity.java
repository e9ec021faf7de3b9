/*
 * Shows the settings panel for one watch, chosen by an integer type passed in the intent, and for
 * type 1 adds a posts list and a buy button. onCreate inflates the layout, bindView caches the
 * switches, posts container and buy button, and then initView hides every watch panel except the
 * matching one. initView also loads each switch from RemoteSharedPreference and attaches listeners
 * that write the new state back under the same key; the tencent switch also starts or closes the
 * WatchManager singleton. watchType is set in initView and read later by the buy click handler.
 */
package im.xingzhe.activity.bluetooth;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.WatchManager;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.ui.DevicePostsHelper;

/**
 * 手表列表
 */

public class WatchsActivity extends BaseViewActivity {

    private Switch pebbleSwitch;
    private Switch androidSwitch;
    private Switch tencentSwitch;
    private Switch obnetiaSwitch;
    private ViewGroup postsLayout;
    private Button buyButton;
    /**
     * Read from the "extra_watch_type" extra; 1 to 4 pick a panel, and -1 means the extra was
     * absent.
     */
    private int watchType;
    private View buyView;

    private void bindView(View view) {
        pebbleSwitch = (Switch) view.findViewById(R.id.pebbleEnable);
        androidSwitch = (Switch) view.findViewById(R.id.androidEnable);
        tencentSwitch = (Switch) view.findViewById(R.id.tencentEnable);
        obnetiaSwitch = (Switch) view.findViewById(R.id.obnetiaEnable);
        postsLayout = (ViewGroup) view.findViewById(R.id.ct_bottom_posts);
        buyButton = (Button) view.findViewById(R.id.btn_buy_now);
        // buyView and buyButton look up the same id, so the click listener set here belongs to the
        // button that initView shows or hides.
        buyView = view.findViewById(R.id.btn_buy_now);
        buyView.setOnClickListener(v -> openBuyPage());
    }

    private void initView() {
        View obnetiaRootView = findViewById(R.id.ct_watch_obnetia);
        View pebbleRootView = findViewById(R.id.ct_watch_pebble);
        View tencentRootView = findViewById(R.id.ct_watch_tencent);
        View androidRootView = findViewById(R.id.ct_watch_android);
        // With the -1 default, a missing extra closes the screen before any switch is loaded.
        watchType = getIntent().getIntExtra("extra_watch_type" , -1);
        if (watchType == -1) {
             // invalid type
            finish();
            return;
        }
        // watch types: 1 obnetia, 2 pebble, 3 tencent, 4 android wear
        obnetiaRootView.setVisibility(watchType == 1 ? View.VISIBLE : View.GONE);
        pebbleRootView.setVisibility(watchType == 2 ? View.VISIBLE : View.GONE);
        tencentRootView.setVisibility(watchType == 3 ? View.VISIBLE : View.GONE);
        androidRootView.setVisibility(watchType == 4 ? View.VISIBLE : View.GONE);
        // Disabled switches show the stored state but ignore taps.
        pebbleSwitch.setEnabled(false);
        androidSwitch.setEnabled(false);
        tencentSwitch.setEnabled(false);
        obnetiaSwitch.setEnabled(false);
        //PebbleOpen
        pebbleSwitch.setChecked(RemoteSharedPreference.getInstance().getBoolean("key_pebble_watch", false));
        pebbleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RemoteSharedPreference.getInstance().setValue("key_pebble_watch", isChecked);
            }
        });
        //androidOpen
        androidSwitch.setChecked(RemoteSharedPreference.getInstance().getBoolean("key_android_wear", false));
        androidSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RemoteSharedPreference.getInstance().setValue("key_android_wear", isChecked);
            }
        });
        //tencentOpen
        tencentSwitch.setChecked(RemoteSharedPreference.getInstance().getBoolean("key_tencent_watch", false));
        tencentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RemoteSharedPreference.getInstance().setValue("key_tencent_watch", isChecked);
                if (isChecked) {
                    // The application context is passed, so WatchManager does not hold a reference
                    // to this activity.
                    WatchManager.getInstance().init(App.getContext());
                } else {
                    WatchManager.getInstance().close();
                }
            }
        });
        //obnetiaOpen
        obnetiaSwitch.setChecked(RemoteSharedPreference.getInstance().getBoolean("key_obnetia_watch", false));
        obnetiaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RemoteSharedPreference.getInstance().setValue("key_obnetia_watch", isChecked);
            }
        });

        // Only type 1 shows the buy button and posts, and the posts container is filled from the
        // DevicePostsHelper list for that type.
        if (watchType == 1) {
            buyButton.setVisibility(View.VISIBLE);
            postsLayout.setVisibility(View.VISIBLE);
            DevicePostsHelper.setPosts(DevicePostsHelper.getObneTiaPosts(), postsLayout);
        } else {
            buyButton.setVisibility(View.GONE);
            postsLayout.setVisibility(View.GONE);
        }
    }

    private void openBuyPage() {
        // This is the address for types other than 1; type 1 replaces it with its own product
        // page.
        String url = "http://www.ride-app.example";
        if (watchType == 1) {
            url = " https://item.taobao.com/item.htm?spm=a1z10.5-c-s.w4002-16117321882.78.vNid3t&id=529729133143";
        }

        if (TextFormatUtils.isEmptyOrNull(url)) {
            return;
        }

        // The chosen address opens in GenericJSActivity through its companion launcher.
        GenericJSActivity.Companion.launch(this, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchs);
        // bindView must run before initView, because initView reads the switch and button fields
        // that bindView fills.
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        initView();
    }
}
