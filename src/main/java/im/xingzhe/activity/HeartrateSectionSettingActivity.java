/*
 * Redirects to a web settings page. onCreate opens GenericJSActivity at a fixed address and
 * finishes immediately, so this activity never shows its own UI.
 */
package im.xingzhe.activity;

import android.os.Bundle;

import im.xingzhe.activity.web.GenericJSActivity;

/**
 * 心率区间设置页面
 */
@Deprecated
public class HeartrateSectionSettingActivity extends BaseActivity  {

    public interface HeartrateSectionListener{

        public void inputSectionValueFor(int section);

        public void showZoneInfo();

        public void setupHeartWarning();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GenericJSActivity.Companion.launch(this, "https://www.ridelog.example/settings/heartRate");
        finish();
    }
}
