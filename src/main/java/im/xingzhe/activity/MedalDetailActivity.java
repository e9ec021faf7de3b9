/*
 * Shows one medal as a horizontally centered vertical column built in code: the picture on top,
 * then its title, description and detail in one TextView each. The medal comes from the intent's
 * parcel first, and otherwise from the stored medal with the id medalId; with neither, the screen
 * closes.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.model.database.Medal;
import im.xingzhe.util.image.MedalImageLoader;

/**
 * 勋章详情: the medal passed as "medal" (or stored under the id "medalId"), its picture, title,
 * description and detail.
 */
public class MedalDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Medal medal = getIntent().getParcelableExtra("medal");
        if (medal == null) {
            // -1 is the fallback when no id was passed; it is handed to Medal.getById as it is.
            medal = Medal.getById(getIntent().getLongExtra("medalId", -1L));
        }
        if (medal == null) {
            // The return stops onCreate before any view is built, so a missing medal leaves only a
            // finishing, empty screen.
            finish();
            return;
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView medalView = new ImageView(this);
        content.addView(medalView);
        // The array order is the order on screen under the picture; a null text just leaves its
        // TextView blank.
        for (String text : new String[]{medal.getTitle(), medal.getDesc(), medal.getDetail()}) {
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setText(text);
            content.addView(textView);
        }
        setContentView(content);
        setTitle(medal.getTitle());
        // The picture is loaded last, into the ImageView already placed in the layout, at the big
        // medal size.
        MedalImageLoader.showMedal(this, medal.getPic(), medalView, MedalImageLoader.SHOW_MEDAL_TYPE_BIG);
    }
}
