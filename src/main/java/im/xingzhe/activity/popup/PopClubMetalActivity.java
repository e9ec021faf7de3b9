/*
 * Shows a club medal announced by a push message in the shared medal layout. onCreate marks the
 * push as read, reads a PushClubMedal from the intent extra, and fills in a fixed club heading,
 * the medal title and its image. The go-detail button is hidden, and onClick finishes the activity
 * for the cancel id.
 */
package im.xingzhe.activity.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.push.getui.PushClubMedal;
import im.xingzhe.util.PushHelper;
import im.xingzhe.util.image.MedalImageLoader;

public class PopClubMetalActivity extends BasePopupActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_cancel){
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();

        // Runs before the null check, so an intent without a medal extra is still marked as read.
        PushHelper.markAsRead(this.getApplicationContext(), this.getIntent());

        PushClubMedal metal = intent.getParcelableExtra("extra_transmit_extra");

        if (metal == null){
            finish();
            return;
        }

        setContentView(R.layout.activity_pop_metal_layout);

        String title = metal.getTitle();
        String imageUrl = metal.getMedalPic();

        TextView activityTitleView = (TextView) findViewById(R.id.pop_activity_title);
        TextView metalTitleView = (TextView) findViewById(R.id.pop_metal_title);
        ImageView metalView = (ImageView) findViewById(R.id.pop_metal_image);
        activityTitleView.setText(R.string.pop_club_metal_activity_title);
        metalTitleView.setText(title);
        MedalImageLoader.showMedal(this, imageUrl, metalView, 1);

        // onClick here has no branch for the go-detail id, so that button of the shared layout is
        // taken out of view.
        findViewById(R.id.btn_go_detail).setVisibility(View.GONE);

    }
}
