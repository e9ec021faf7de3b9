/*
 * Shows a chain of full-screen guide images, starting from the page type passed in the launch
 * intent. Each tap on the image moves to the next page type and shows its drawable. After the last
 * watermark page, or for an unknown type, the activity finishes. Entering and leaving use fade
 * animations.
 */
package im.xingzhe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import im.xingzhe.R;

public class GuideActivity extends BaseActivity {

    // 无
    public static final int PAGE_TYPE_NONE = 0;

    // 水印
    public static final int PAGE_TYPE_WATERMARK = 10;
    // 水印1
    public static final int PAGE_TYPE_WATERMARK_1 = 11;
    // 水印2
    public static final int PAGE_TYPE_WATERMARK_2 = 12;
    // 水印3
    public static final int PAGE_TYPE_WATERMARK_3 = 13;


    private ImageView imageView;
    private View pageClickView;

    private static final String EXTRA_PAGE_TYPE = "PAGE_TYPE";

    private int pageType;

    /**
     * Both fields look up the same view id, so taps on the image itself move the guide on.
     */
    private void bindView(View windowRoot) {
        imageView = (ImageView) windowRoot.findViewById(R.id.imageView);
        pageClickView = windowRoot.findViewById(R.id.imageView);

        pageClickView.setOnClickListener(v -> showNextPage());
    }

    /**
     * Fades in right after startActivity. The matching fade on exit comes from the finish
     * override.
     */
    public static void launch(Activity activity, int pageType) {
        Intent intent = new Intent(activity, GuideActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void launchForResult(Activity activity, int requestCode, int pageType) {
        Intent intent = new Intent(activity, GuideActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Steps WATERMARK to 1, 1 to 2 and 2 to 3. A tap on page 3, NONE or any other value closes the
     * guide.
     */
    private void showNextPage() {
        switch (pageType) {
            case PAGE_TYPE_WATERMARK:
                pageType = PAGE_TYPE_WATERMARK_1;
                showPage(pageType);
                return;
            case PAGE_TYPE_WATERMARK_1:
                pageType = PAGE_TYPE_WATERMARK_2;
                showPage(pageType);
                return;
            case PAGE_TYPE_WATERMARK_2:
                pageType = PAGE_TYPE_WATERMARK_3;
                showPage(pageType);
                return;
            case PAGE_TYPE_WATERMARK_3:
            case PAGE_TYPE_NONE:
            default:
                finish();
        }
    }

    /**
     * Drawable numbers run one ahead of the type names. For example, PAGE_TYPE_WATERMARK_2 shows
     * guide_watermark_3. Any type that is not mapped closes the activity.
     */
    private void showPage(int type) {
        switch (type) {
            case PAGE_TYPE_WATERMARK:
                imageView.setImageResource(R.drawable.guide_watermark_1);
                return;
            case PAGE_TYPE_WATERMARK_1:
                imageView.setImageResource(R.drawable.guide_watermark_2);
                return;
            case PAGE_TYPE_WATERMARK_2:
                imageView.setImageResource(R.drawable.guide_watermark_3);
                return;
            case PAGE_TYPE_WATERMARK_3:
                imageView.setImageResource(R.drawable.guide_watermark_4);
                return;
            case PAGE_TYPE_NONE:
            default:
                finish();
        }
    }

    /**
     * Adds the fade to every finish, including the ones triggered from showPage and showNextPage.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);
        View windowRoot = getWindow().getDecorView();
        bindView(windowRoot);

        // If the launch intent has no page type, it defaults to PAGE_TYPE_NONE, and showPage then
        // closes the activity at once.
        pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_NONE);
        showPage(pageType);

    }
}
