/*
 * Deprecated screen that opens the power settings web page in GenericJSActivity and then finishes
 * at once, so it never shows its own layout.
 */
package im.xingzhe.activity;

import android.os.Bundle;

import im.xingzhe.activity.web.GenericJSActivity;

@Deprecated
public class PowerSectionSettingActivity extends BaseActivity {

    public interface SectionSettingListener {
        void inputSectionValueFor(int index);
        void showZoneInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GenericJSActivity.Companion.launch(this, "https://www.ridelog.example/settings/power");
        // Finishing right after launching takes this screen off the back stack.
        finish();
    }

}
