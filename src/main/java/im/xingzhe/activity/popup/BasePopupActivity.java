package im.xingzhe.activity.popup;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the pop-up screens that show over the app when a push or an inspector brings one
 * (medal, club medal, segment rank, advertisement): a window that closes on a touch outside it,
 * unless the pop-up turns that off (setFinishOnTouchOutside(false)).
 */
public class BasePopupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
    }
}
