/*
 * Opens a web page for cadence settings and finishes at once, so it never shows a layout of its
 * own. The nested interface declares a callback taking an id.
 */
package im.xingzhe.activity;

import android.os.Bundle;

import im.xingzhe.activity.web.GenericJSActivity;

@Deprecated
public class CadenceSectionSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GenericJSActivity.Companion.launch(CadenceSectionSettingActivity.this, "https://www.cycling-app.example/settings/cadence");
        finish();
    }

    public interface SectionValueInputListener {
        void inputSectionValueFor(int id);
    }
}
