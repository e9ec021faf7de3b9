package im.xingzhe.activity.more;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import im.xingzhe.activity.BaseActivity;
import im.xingzhe.manager.CadenceTrainingManager;
import im.xingzhe.manager.SharedManager;

/**
 * 踏频训练: the rider picks a target cadence (rpm, the stored personal cadence first) and starts
 * the beep that CadenceTrainingManager plays once a pedal stroke; while it runs, a new cadence
 * changes the beat at once, and the button stops it.
 */
public class CadenceTrainingActivity extends BaseActivity {

    private NumberPicker cadencePicker;
    private Button switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        cadencePicker = new NumberPicker(this);
        cadencePicker.setMinValue(30);
        cadencePicker.setMaxValue(150);
        int cadence = SharedManager.getInstance().getPersonalCadence();
        cadencePicker.setValue(cadence == 0 ? 80 : cadence);
        cadencePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (CadenceTrainingManager.isTraining()) {
                    CadenceTrainingManager.getInstance().changeCadence(newVal);
                }
            }
        });
        switchButton = new Button(this);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CadenceTrainingManager.isTraining()) {
                    CadenceTrainingManager.getInstance().stop();
                } else {
                    SharedManager.getInstance().setPersonalCadence(cadencePicker.getValue());
                    CadenceTrainingManager.getInstance().start(CadenceTrainingActivity.this, cadencePicker.getValue());
                }
                refreshButton();
            }
        });
        content.addView(cadencePicker);
        content.addView(switchButton);
        setContentView(content);
        setTitle("踏频训练");
        refreshButton();
    }

    private void refreshButton() {
        switchButton.setText(CadenceTrainingManager.isTraining() ? "停止训练" : "开始训练");
    }
}
