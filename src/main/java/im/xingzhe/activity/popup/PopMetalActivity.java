/*
 * Announces a newly earned medal, with its title and image passed as intent extras by
 * showMetalPop. onCreate loads the image, sets the title and stores the id, type and level extras
 * in fields. onClick sends the go-detail button to the medal home web page after setting the
 * new-medal-icon preference and finishing; cancel only finishes.
 */
package im.xingzhe.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.image.MedalImageLoader;

public class PopMetalActivity extends BasePopupActivity implements View.OnClickListener {

    private ImageView metalImage;
    private TextView metalTitleView;


    private int metalId;
    private int metalType;
    private int level;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_go_detail){
            // The preference is set before leaving, so the new-medal indicator is on by the time
            // the medal page opens.
            AppPreferences.getInstance().setShowNewMedalIcon(true);
            GenericJSActivity.Companion.launch(this, "https://www.cycling-app.example/medals/home");
            finish();
        }else if(id == R.id.btn_cancel){
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_metal_layout);
        // Must follow setContentView because it searches the decor view for the two views.
        this.bindView(getWindow().getDecorView());
        String title = this.getIntent().getStringExtra("metal_title");
        String imageUrl = this.getIntent().getStringExtra("image_url");
        MedalImageLoader.showMedal(this, imageUrl, metalImage, 1);
        metalTitleView.setText(title);

        // Missing extras read as 0.
        metalId = this.getIntent().getIntExtra("metal_id", 0);
        metalType = this.getIntent().getIntExtra("type", 0);
        level = this.getIntent().getIntExtra("level", 0);
    }

    private void bindView(View decorview){
        metalImage = (ImageView) decorview.findViewById(R.id.pop_metal_image);
        metalTitleView = (TextView) decorview.findViewById(R.id.pop_metal_title);
    }


    /**
     * Writes the extras under the same keys onCreate reads; FLAG_ACTIVITY_NEW_TASK lets a Context
     * that is not an Activity start the popup.
     */
    public static void showMetalPop(Context context, String title, String metalUrl, int metalId, int level, int type){
        Intent intent = new Intent(context, PopMetalActivity.class);
        intent.putExtra("metal_title", title);
        intent.putExtra("image_url", metalUrl);
        intent.putExtra("metal_id", metalId);
        intent.putExtra("level", level);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
