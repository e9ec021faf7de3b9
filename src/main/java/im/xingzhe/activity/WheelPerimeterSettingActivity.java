/*
 * Shows the device settings layout under a back-enabled action bar titled for wheel settings, and
 * binds three section views to their own click handlers. onCreate sets the content view first,
 * then bindView finds the sections in the decor view and attaches the listeners, then initView
 * configures the action bar and title.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.view.View;

import im.xingzhe.R;

public class WheelPerimeterSettingActivity extends BaseActivity {
    private View heartRateSection;
    private View cadenceSection;
    private View cadenceWheelSection;

    private void bindView(View rootView){
        // findViewById returns null if the layout lacks one of these ids, and the
        // setOnClickListener calls below would then throw NullPointerException, so the layout must
        // contain all three.
        heartRateSection = rootView.findViewById(R.id.heartrateSectionLayout);
        cadenceSection = rootView.findViewById(R.id.cadenceSectionLayout);
        cadenceWheelSection = rootView.findViewById(R.id.cadenceWheelLayout);

        heartRateSection.setOnClickListener(view -> onHeartRateSectionClick());
        cadenceSection.setOnClickListener(view -> onCadenceSectionClick());
        cadenceWheelSection.setOnClickListener(view -> onCadenceWheelSectionClick());
    }

    private void initView() {
        setupActionBar(true);
        setTitle(R.string.mine_device_setting_subtitle_wheel);
    }

    private void onHeartRateSectionClick() {

    }

    private void onCadenceSectionClick() {

    }

    private void onCadenceWheelSectionClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before bindView runs, or the section ids cannot be found in
        // the decor view.
        setContentView(R.layout.activity_device_settings);
        bindView(getWindow().getDecorView());
        initView();
    }
}
