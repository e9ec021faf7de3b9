/*
 * Binds five views of the watermark screen to the activity's fields, looking each one up by id
 * from the given source and casting it to the field's type. The image and share button also get
 * debouncing click listeners that call back into the activity. reset sets the same five fields
 * back to null, dropping the references that inject stored.
 */
package im.xingzhe.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class WatermarkNewActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final WatermarkNewActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        target.titleView = (TextView) view;
        view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onShareClick'");
        target.nextBtn = (ImageButton) view;
        // Routes taps on the share button to onShareClick, which opens the share dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareClick();
            }
        });
        view = finder.findRequiredView(source, R.id.image, "field 'imageView' and method 'onImageClick'");
        target.imageView = (ImageView) view;
        // Image taps go to onImageClick, whose body in the activity is empty.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onImageClick();
            }
        });
        view = finder.findRequiredView(source, R.id.cb_upload_by_wifi, "field 'uploadToCloudBtn'");
        target.uploadToCloudBtn = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.ct_nav_bottom, "field 'navBottomView'");
        target.navBottomView = (ViewGroup) view;
    }

    public static void reset(WatermarkNewActivity target) {
        target.titleView = null;
        target.nextBtn = null;
        target.imageView = null;
        target.uploadToCloudBtn = null;
        target.navBottomView = null;
    }
}
